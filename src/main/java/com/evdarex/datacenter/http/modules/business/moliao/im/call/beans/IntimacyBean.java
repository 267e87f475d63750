/*
 * Holds one double intimacy value with a setter and getter, zero by default.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class IntimacyBean {
	private double intimacy;

	public void setIntimacy(double intimacy) {
		this.intimacy = intimacy;
	}

	public double getIntimacy() {
		return intimacy;
	}
}
