/*
 * Models one gift banner entry whose id is built from sender, receiver and gift, so a caller can
 * find an existing banner and grow it with addAmount instead of adding another. Sender, receiver,
 * gift, price, source gift and dress are fixed at construction. Amount, amountShowed,
 * lastShowedTime, lottery and forceBigLottery change while the entry is shown. When amount and
 * amountShowed differ, RoomGiftHelper tells the banner item to update.
 */
package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

/**
 * A gift shown in a gift banner. Gifts of the same sender, receiver and gift share one id, so
 * repeated sends are merged into one banner by adding to the amount.
 */
public class RoomGiftBean implements Cloneable {
    private final long time;
    private final TUser sender;
    private final TUser receiver;
    private final ConfigBean.GiftBean gift;
    private final double giftPrice;
    private int amount;
    private int amountShowed;
    private long lastShowedTime;
    private int lottery;
    private boolean forceBigLottery;
    private final ConfigBean.GiftBean srcGift;
    private final ConfigBean.DressBean dress;

    public RoomGiftBean(long time, TUser sender, TUser receiver, ConfigBean.GiftBean gift, double giftPrice,
                        int amount, int amountShowed, long lastShowedTime, int lottery, boolean forceBigLottery,
                        ConfigBean.GiftBean srcGift, ConfigBean.DressBean dress) {
        this.time = time;
        this.sender = sender;
        this.receiver = receiver;
        this.gift = gift;
        this.giftPrice = giftPrice;
        this.amount = amount;
        this.amountShowed = amountShowed;
        this.lastShowedTime = lastShowedTime;
        this.lottery = lottery;
        this.forceBigLottery = forceBigLottery;
        this.srcGift = srcGift;
        this.dress = dress;
    }

    /**
     * Sender, receiver (0 for all mics) and gift, for example "12_0_5".
     */
    public String getId() {
        // Throws NullPointerException if sender or gift is null; only the receiver may be null.
        // The three ids are joined with underscores, so sender 12 sending gift 5 to user 34 gives
        // "12_34_5".
        return sender.getUserId() + "_" + (receiver == null ? 0 : receiver.getUserId()) + "_" + gift.getGiftId();
    }

    public long getTime() {
        return time;
    }

    public TUser getSender() {
        return sender;
    }

    public TUser getReceiver() {
        return receiver;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public double getGiftPrice() {
        return giftPrice;
    }

    public int getAmount() {
        return amount;
    }

    public void addAmount(int amount) {
        // Adds to the current count rather than replacing it; this is how a repeated send merges
        // into the banner already shown.
        this.amount += amount;
    }

    public int getAmountShowed() {
        return amountShowed;
    }

    public void setAmountShowed(int amountShowed) {
        this.amountShowed = amountShowed;
    }

    public long getLastShowedTime() {
        return lastShowedTime;
    }

    public void setLastShowedTime(long lastShowedTime) {
        this.lastShowedTime = lastShowedTime;
    }

    public int getLottery() {
        return lottery;
    }

    public void setLottery(int lottery) {
        this.lottery = lottery;
    }

    public boolean getForceBigLottery() {
        return forceBigLottery;
    }

    public void setForceBigLottery(boolean forceBigLottery) {
        this.forceBigLottery = forceBigLottery;
    }

    public ConfigBean.GiftBean getSrcGift() {
        return srcGift;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    @Override
    public RoomGiftBean clone() throws CloneNotSupportedException {
        // Shallow copy from Object.clone: the primitive fields are copied, so changing amount on
        // one copy leaves the other unchanged. The clone shares the same TUser, GiftBean and
        // DressBean objects with the original.
        return (RoomGiftBean) super.clone();
    }
}
