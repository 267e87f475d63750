package com.evdarex.datacenter.http.modules.business.moliao.im.common;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.AccostBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class Api {
	private static final String PATH_ACCOST = "/api/chat/accost";

	/**
	 * All userIds go in one request as a list. The list is passed to HttpBuilder as given, even
	 * when it is null or empty.
	 */
	public static Single<Optional<AccostBean>> accost(List<Long> userIds) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("userIds", userIds);
		return HttpBuilder
				.newInstance()
				.url(PATH_ACCOST)
				.params(params)
				.buildOptional(AccostBean.class);
	}
}
