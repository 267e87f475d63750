package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.FirstChargeInfoBean;

import io.reactivex.Single;

public class Api {
	private static final String PATH_FIRST_CHARGE_INFO = "/api/hall/daily_activity/first_charge/info";//首充活动
	
	/**
	 * Sends no parameters. It uses build, not buildOptional, so the result is not wrapped in
	 * Optional.
	 */
	public static Single<FirstChargeInfoBean> firstChargeInfo() {
		return HttpBuilder
				.newInstance()
				.url(PATH_FIRST_CHARGE_INFO)
				.build(FirstChargeInfoBean.class);
	}
}
