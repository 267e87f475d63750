package com.evdarex.datacenter.http.modules.business.moliao.im.setting;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.GeneralPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VideoPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VoicePriceBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api {
	private static final String PATH_INFO = "/api/chat/setting/info";
	private static final String PATH_MATCH = "/api/chat/setting/match";
	private static final String PATH_GENERAL_PRICE = "/api/chat/setting/general_price";
	private static final String PATH_VOICE_PRICE = "/api/chat/setting/voice_price";
	private static final String PATH_VIDEO_PRICE = "/api/chat/setting/video_price";
	
	/**
	 * Only info reads settings. The four setters return Optional results.
	 */
	public static Single<InfoBean> info() {
		return HttpBuilder
				.newInstance()
				.url(PATH_INFO)
				.build(InfoBean.class);
	}
	
	/**
	 * One boolean both turns this setting on and turns it off.
	 */
	public static Single<Optional<MatchBean>> match(boolean open) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("open", open);
		return HttpBuilder
				.newInstance()
				.url(PATH_MATCH)
				.params(params)
				.buildOptional(MatchBean.class);
	}
	
	/**
	 * Each price is sent as a long with no range check here, so zero or negative values reach the
	 * server as given.
	 */
	public static Single<Optional<GeneralPriceBean>> generalPrice(long price) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("price", price);
		return HttpBuilder
				.newInstance()
				.url(PATH_GENERAL_PRICE)
				.params(params)
				.buildOptional(GeneralPriceBean.class);
	}
	
	public static Single<Optional<VoicePriceBean>> voicePrice(long price) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("price", price);
		return HttpBuilder
				.newInstance()
				.url(PATH_VOICE_PRICE)
				.params(params)
				.buildOptional(VoicePriceBean.class);
	}
	
	public static Single<Optional<VideoPriceBean>> videoPrice(long price) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("price", price);
		return HttpBuilder
				.newInstance()
				.url(PATH_VIDEO_PRICE)
				.params(params)
				.buildOptional(VideoPriceBean.class);
	}
}
