package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendModifyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.TypeBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class Api {
	private static final String PATH_INTIMACY = "/api/user/info/intimacy";
	private static final String PATH_TYPE = "/api/user/info/type";
	private static final String PATH_EXTEND = "/api/user/info/extend";
	private static final String PATH_EXTEND_MODIFY = "/api/user/info/extend/modify";
	
	/**
	 * extend, intimacy and type each send the whole userIds list in one request. The list is not
	 * checked here for null or emptiness.
	 */
	public static Single<ExtendBean> extend(List<Long> userIds) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("userIds", userIds);
		return HttpBuilder
				.newInstance()
				.url(PATH_EXTEND)
				.params(params)
				.build(ExtendBean.class);
	}
	
	/**
	 * A null argument is left out of the request, so callers can send only the fields they change.
	 * An empty list is still sent, unlike null.
	 */
	public static Single<Optional<ExtendModifyBean>> extendModify (String hometown, List<Long> dicIds, List<Long> labels) {
		HashMap<String, Object> params = new HashMap<>();
		if(hometown != null)
			params.put("hometown", hometown);
		if(dicIds != null)
			params.put("dicIds", dicIds);
		if(labels != null)
			params.put("labels", labels);
		return HttpBuilder
				.newInstance()
				.url(PATH_EXTEND_MODIFY)
				.params(params)
				.buildOptional(ExtendModifyBean.class);
	}
	
	public static Single<IntimacyBean> intimacy(List<Long> userIds) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("userIds", userIds);
		return HttpBuilder
				.newInstance()
				.url(PATH_INTIMACY)
				.params(params)
				.build(IntimacyBean.class);
	}
	
	public static Single<TypeBean> type(List<Long> userIds) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("userIds", userIds);
		return HttpBuilder
				.newInstance()
				.url(PATH_TYPE)
				.params(params)
				.build(TypeBean.class);
	}
}
