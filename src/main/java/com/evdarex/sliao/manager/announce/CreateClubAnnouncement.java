/*
 * Holds the user and club for a club-creation announcement, fixing the base type code and passing
 * the caller's priority through unchanged.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

public class CreateClubAnnouncement extends BaseAnnouncement {
    private final TUser mUser;
    private final ClubBaseInfo mClub;

    public CreateClubAnnouncement(TUser user, ClubBaseInfo club, long priority) {
        // Type 1 must stay apart from the codes 0, 2, 3, 4 and 5 that the other subclasses pass,
        // since the code alone identifies the subclass.
        super(1, priority);
        mUser = user;
        mClub = club;
    }

    public TUser getUser() {
        return mUser;
    }

    public ClubBaseInfo getClub() {
        return mClub;
    }
}
