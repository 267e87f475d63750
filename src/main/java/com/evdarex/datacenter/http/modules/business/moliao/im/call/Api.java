package com.evdarex.datacenter.http.modules.business.moliao.im.call;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.EndBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RefuseBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api {
	/**
	 * These paths and the parameter keys below must match the server. Renaming either one changes
	 * the request that is sent.
	 */
	private static final String PATH_APPLY = "/api/chat/call/apply";
	private static final String PATH_CANCEL = "/api/chat/call/cancel";
	private static final String PATH_AGREE = "/api/chat/call/agree";
	private static final String PATH_REFUSE = "/api/chat/call/refuse";
	private static final String PATH_END = "/api/chat/call/end";
	private static final String PATH_INTIMACY = "/api/chat/call/intimacy";
	
	/**
	 * type is sent unchanged with no check here, so the server decides which values are valid.
	 */
	public static Single<ApplyBean> apply(long userId, int type) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("type", type);
		return HttpBuilder
				.newInstance()
				.url(PATH_APPLY)
				.params(params)
				.build(ApplyBean.class);
	}
	
	/**
	 * cancel, refuse and end wrap their result in Optional through buildOptional, unlike apply and
	 * agree, so callers unwrap it.
	 */
	public static Single<Optional<CancelBean>> cancel(long callId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("callId", callId);
		return HttpBuilder
				.newInstance()
				.url(PATH_CANCEL)
				.params(params)
				.buildOptional(CancelBean.class);
	}
	
	public static Single<AgreeBean> agree(long callId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("callId", callId);
		return HttpBuilder
				.newInstance()
				.url(PATH_AGREE)
				.params(params)
				.build(AgreeBean.class);
	}
	
	public static Single<Optional<RefuseBean>> refuse(long callId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("callId", callId);
		return HttpBuilder
				.newInstance()
				.url(PATH_REFUSE)
				.params(params)
				.buildOptional(RefuseBean.class);
	}
	
	public static Single<Optional<EndBean>> end(long callId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("callId", callId);
		return HttpBuilder
				.newInstance()
				.url(PATH_END)
				.params(params)
				.buildOptional(EndBean.class);
	}
	
	/**
	 * This one takes a userId, not a callId like the other call endpoints.
	 */
	public static Single<IntimacyBean> intimacy(long userId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		return HttpBuilder
				.newInstance()
				.url(PATH_INTIMACY)
				.params(params)
				.build(IntimacyBean.class);
	}
}
