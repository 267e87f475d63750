package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.util.List;

/**
 * Groups are looked up by numeric groupId or by string imId, singly or in batches.
 */
public interface IMGroupDao extends BaseDao<TIMGroup>
{
    long insertIgnore(TIMGroup group);

    void deleteByGroupId(long groupId);

    List<TIMGroup> selectAll();

    TIMGroup selectByGroupId(long groupId);

    List<TIMGroup> selectByGroupIds(List<Long> groupIds);

    TIMGroup selectByIMId(String imId);

    List<TIMGroup> selectByIMIds(List<String> imIds);

    List<Long> filterGroupIds(List<Long> groupIds);
}
