/*
 * Carries the user, voice room, gift and lottery value of a lucky gift reward under type code 2,
 * with the caller's priority.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class LuckyGiftRewardAnnouncement extends BaseAnnouncement {
    private final TUser mUser;
    private final VoiceRoomBaseInfo mRoom;
    private final ConfigBean.GiftBean mGift;
    /**
     * Stored and returned as given, with no range check.
     */
    private final int mLottery;

    public LuckyGiftRewardAnnouncement(TUser user, VoiceRoomBaseInfo room, ConfigBean.GiftBean gift, int lottery, long priority) {
        // Code 2 must stay distinct from the other subclasses' codes 0, 1, 3, 4 and 5.
        super(2, priority);
        mUser = user;
        mRoom = room;
        mGift = gift;
        mLottery = lottery;
    }

    public TUser getUser() {
        return mUser;
    }

    public VoiceRoomBaseInfo getRoom() {
        return mRoom;
    }

    public ConfigBean.GiftBean getGift() {
        return mGift;
    }

    public int getLottery() {
        return mLottery;
    }
}
