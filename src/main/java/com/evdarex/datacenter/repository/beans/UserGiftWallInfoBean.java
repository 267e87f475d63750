/*
 * Holds a list of entries, each nested GiftBean pairing a ConfigBean.GiftBean with a long num.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class UserGiftWallInfoBean {
    private List<GiftBean> gifts;

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
    }

    /**
     * This nested GiftBean has the same simple name as ConfigBean.GiftBean, so the field below
     * names the other class qualified to tell the two apart.
     */
    public static class GiftBean {
        private ConfigBean.GiftBean gift;
        private long num;

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public long getNum() {
            return num;
        }

        public void setNum(long num) {
            this.num = num;
        }
    }
}
