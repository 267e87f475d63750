package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Same payload type as UserInfoAddEvent; subscribers tell them apart by class.
 */
public final class UserInfoUpdateEvent extends BaseDataEvent<TUser> {
    public UserInfoUpdateEvent(TUser data) {
        super(data);
    }
}
