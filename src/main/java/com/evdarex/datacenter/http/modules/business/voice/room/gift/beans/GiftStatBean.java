/*
 * Holds one nested RewardBean with four long totals: today, yesterday, thisWeek and lastWeek. The
 * class only stores these numbers and computes none from another, so setting today leaves thisWeek
 * unchanged.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

public class GiftStatBean {
    /**
     * reward stays null until set, so getReward().getToday() throws NullPointerException on a
     * fresh instance.
     */
    private RewardBean reward;

    public RewardBean getReward() {
        return reward;
    }

    public void setReward(RewardBean reward) {
        this.reward = reward;
    }

    public static class RewardBean {
        private long today;
        private long yesterday;
        private long thisWeek;
        private long lastWeek;

        public long getToday() {
            return today;
        }

        public void setToday(long today) {
            this.today = today;
        }

        public long getYesterday() {
            return yesterday;
        }

        public void setYesterday(long yesterday) {
            this.yesterday = yesterday;
        }

        public long getThisWeek() {
            return thisWeek;
        }

        public void setThisWeek(long thisWeek) {
            this.thisWeek = thisWeek;
        }

        public long getLastWeek() {
            return lastWeek;
        }

        public void setLastWeek(long lastWeek) {
            this.lastWeek = lastWeek;
        }
    }
}
