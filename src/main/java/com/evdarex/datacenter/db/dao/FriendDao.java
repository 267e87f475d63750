/*
 * Friend rows keyed by userId, with single and bulk deletes, lookups by one userId and reads of
 * all rows, in addition to the inherited writes.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TFriend;

import java.util.List;

/**
 * The "valid" reads leave out blacklisted users.
 */
public interface FriendDao extends BaseDao<TFriend>
{
    int deleteByUserId(long userId);

    void deleteAll();

    TFriend selectByUserId(long userId);

    List<TFriend> selectAll();

    List<TFriend> selectAllValid();

    TFriend selectValidByUserId(long userId);
}
