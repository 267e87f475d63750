package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Sent with a TUser, whose equals compares every field, not just userId.
 */
public final class UserInfoAddEvent extends BaseDataEvent<TUser> {
    public UserInfoAddEvent(TUser data) {
        super(data);
    }
}
