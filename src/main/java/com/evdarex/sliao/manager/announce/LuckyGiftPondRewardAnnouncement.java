/*
 * Carries the user, voice room, gift and diamond amount of a lucky gift pond reward under type
 * code 3, with the caller's priority.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class LuckyGiftPondRewardAnnouncement extends BaseAnnouncement {
    private final TUser mUser;
    private final VoiceRoomBaseInfo mRoom;
    private final ConfigBean.GiftBean mGift;
    /**
     * Stored as a long, unlike the int counts the other subclasses carry.
     */
    private final long mDiamond;

    public LuckyGiftPondRewardAnnouncement(TUser user, VoiceRoomBaseInfo room, ConfigBean.GiftBean gift, long diamond, long priority) {
        // Code 3 marks this subclass; changing it would make the queue treat it as another kind.
        super(3, priority);
        mUser = user;
        mRoom = room;
        mGift = gift;
        mDiamond = diamond;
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

    public long getDiamond() {
        return mDiamond;
    }
}
