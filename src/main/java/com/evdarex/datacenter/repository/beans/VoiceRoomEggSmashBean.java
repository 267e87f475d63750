/*
 * Holds a list of eggs; each EggBean carries an isWin flag and an optional nested GiftBean that
 * pairs a ConfigBean.GiftBean with an int num.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class VoiceRoomEggSmashBean {
    private List<EggBean> eggs;

    public List<EggBean> getEggs() {
        return eggs;
    }

    public void setEggs(List<EggBean> eggs) {
        this.eggs = eggs;
    }

    /**
     * 未中奖的蛋没有gift
     */
    public static class EggBean {
        private boolean isWin;
        /**
         * gift stays null when never set, so check getGift for null before reading it; nothing
         * here forces isWin and gift to agree.
         */
        private GiftBean gift;

        public boolean getIsWin() {
            return isWin;
        }

        public void setIsWin(boolean isWin) {
            this.isWin = isWin;
        }

        public GiftBean getGift() {
            return gift;
        }

        public void setGift(GiftBean gift) {
            this.gift = gift;
        }

        public static class GiftBean {
            private ConfigBean.GiftBean gift;
            /**
             * num starts at 0 until set, and the setter accepts any int.
             */
            private int num;

            public ConfigBean.GiftBean getGift() {
                return gift;
            }

            public void setGift(ConfigBean.GiftBean gift) {
                this.gift = gift;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }
}
