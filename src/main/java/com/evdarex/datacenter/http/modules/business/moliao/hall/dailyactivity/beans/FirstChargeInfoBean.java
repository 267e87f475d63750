/*
 * Mutable model of an int state and a boxed Double ratio; unlike state, ratio can hold null, which
 * throws if unboxed to double.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans;

public class FirstChargeInfoBean {
	private int state;
	private Double ratio;

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	public Double getRatio() {
		return ratio;
	}
}
