/*
 * Carries one int, lottery, which is set and read with no checks.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class UserNoviceGuideGiftBean {
    private int lottery;

    public void setLottery(int lottery) {
        this.lottery = lottery;
    }

    public int getLottery() {
        return lottery;
    }
}
