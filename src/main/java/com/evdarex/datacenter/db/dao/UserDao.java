/*
 * Adds user-specific queries to BaseDao: lookup by one or many ids, paging, an ignoring insert and
 * id filtering.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public interface UserDao extends BaseDao<TUser>
{
    long insertIgnore(TUser user);

    TUser selectByUserId(long userId);

    List<TUser> selectByPage(long pageSize, long pageIndex);

    List<Long> filterUserIds(List<Long> userIds);

    List<TUser> selectByUserIds(List<Long> userIds);
}
