/*
 * Carries the user, voice room, gift and count of a gift sent in a room under type code 5, with
 * the caller's priority.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class RoomGiftSentAnnouncement extends BaseAnnouncement {
    private final TUser mUser;
    private final VoiceRoomBaseInfo mRoom;
    private final ConfigBean.GiftBean mGift;
    /**
     * Gift count as given, with no range check.
     */
    private final int mNum;

    public RoomGiftSentAnnouncement(TUser user, VoiceRoomBaseInfo room, ConfigBean.GiftBean gift, int num, long priority) {
        // Shares its fields with GameBoxCreatedAnnouncement, so code 5 is what tells the two
        // apart.
        super(5, priority);
        mUser = user;
        mRoom = room;
        mGift = gift;
        mNum = num;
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

    public int getNum() {
        return mNum;
    }
}
