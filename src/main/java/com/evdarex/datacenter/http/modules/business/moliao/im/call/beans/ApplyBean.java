/*
 * Carries a long callId, zero on a new instance, with a setter and getter.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class ApplyBean {
	private long callId;

	public void setCallId(long callId) {
		this.callId = callId;
	}

	public long getCallId() {
		return callId;
	}
}
