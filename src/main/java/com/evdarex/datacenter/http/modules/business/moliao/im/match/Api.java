package com.evdarex.datacenter.http.modules.business.moliao.im.match;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.match.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.match.beans.StartBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api {
	private static final String PATH_START = "/api/chat/match/start";
	private static final String PATH_CANCEL = "/api/chat/match/cancel";

	/**
	 * type is passed through without any check.
	 */
	public static Single<Optional<StartBean>> start(int type) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", type);
		return HttpBuilder
				.newInstance()
				.url(PATH_START)
				.params(params)
				.buildOptional(StartBean.class);
	}

	/**
	 * Unlike start, this sends no parameters at all.
	 */
	public static Single<Optional<CancelBean>> cancel() {
		return HttpBuilder
				.newInstance()
				.url(PATH_CANCEL)
				.buildOptional(CancelBean.class);
	}
}
