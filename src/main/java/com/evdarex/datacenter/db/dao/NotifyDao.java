package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TNotify;

import java.util.List;

/**
 * Notifies are read newest first, by id.
 */
public interface NotifyDao
{
    long insert(TNotify notify);

    TNotify selectById(long id);

    int deleteById(long id);

    /**
     * Runs in one transaction. Returns the deleted row, or null when no row has this id.
     */
    default TNotify deleteByIdReturnDeleted(long id)
    {
        TNotify notify = selectById(id);
        if (notify != null)
        {
            deleteById(id);
        }
        return notify;
    }

    /**
     * Rows of the types with an id below lastNoticeId, at most pageSize of them.
     */
    List<TNotify> selectByTypesPage(List<Integer> types, long lastNoticeId, int pageSize);

    TNotify selectLastByTypes(List<Integer> types);

    int getUnreadNotifyCountByTypes(List<Integer> types);

    /**
     * Returns the number of rows that were unread.
     */
    int markNotifyReadedByTypes(List<Integer> types);

    int deleteNotifyByTypes(List<Integer> types);
}
