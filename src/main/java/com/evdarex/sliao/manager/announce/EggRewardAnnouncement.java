/*
 * Bundles the user, the voice room and the list of rewards for an egg reward announcement under
 * type code 0. Each reward pairs a gift with an amount.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

import java.util.List;

public class EggRewardAnnouncement extends BaseAnnouncement {
    private final TUser mUser;
    private final VoiceRoomBaseInfo mRoom;
    /**
     * Kept by reference, so changes the caller later makes to the list show through getRewards.
     */
    private final List<Reward> mRewards;

    public EggRewardAnnouncement(TUser user, VoiceRoomBaseInfo room, List<Reward> rewards, long priority) {
        // Code 0 marks this subclass; the other subclasses use 1 to 5.
        super(0, priority);
        mUser = user;
        mRoom = room;
        mRewards = rewards;
    }

    public TUser getUser() {
        return mUser;
    }

    public VoiceRoomBaseInfo getRoom() {
        return mRoom;
    }

    public List<Reward> getRewards() {
        return mRewards;
    }

    /**
     * Mutable gift-and-amount pair; until the setters run, gift is null and amount is 0.
     */
    public static class Reward {
        private ConfigBean.GiftBean gift;
        private int amount;

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
