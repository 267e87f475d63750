package com.evdarex.datacenter.repository.beans;

/**
 * A plain holder of a call id and a type. The setters store values without any checks.
 */
public class MoLiaoCallDetailBean {

    public void setCallId(long callId) {
        this.callId = callId;
    }

    public long getCallId() {
        return callId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private long callId;
    private int type;
}
