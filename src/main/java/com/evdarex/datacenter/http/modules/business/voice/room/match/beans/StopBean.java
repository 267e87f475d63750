/*
 * Holds three long values, duration, income and payout, all 0 until set; none is computed from the
 * others, so any net figure such as income minus payout is left to callers.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

public class StopBean {
    private long duration;
    private long income;
    private long payout;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getIncome() {
        return income;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public long getPayout() {
        return payout;
    }

    public void setPayout(long payout) {
        this.payout = payout;
    }
}
