/*
 * Holds a list of gifts, each nested GiftBean pairing a ConfigBean.GiftBean with a double price,
 * plus a separate int num for the whole holder.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class VoiceRoomBoxGiftListBean {
    private List<GiftBean> gifts;
    /**
     * num is stored apart from the list, so it need not equal gifts.size(); nothing here keeps the
     * two in step.
     */
    private int num;

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * This nested GiftBean shadows ConfigBean.GiftBean by simple name, so the field below names
     * the other class in full.
     */
    public static class GiftBean {
        private ConfigBean.GiftBean gift;
        private double price;

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
