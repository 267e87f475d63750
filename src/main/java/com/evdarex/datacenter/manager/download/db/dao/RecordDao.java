package com.evdarex.datacenter.manager.download.db.dao;

import com.evdarex.datacenter.manager.download.db.entity.TRecord;

/**
 * One record per url: inserting a url again replaces its record.
 */
public interface RecordDao
{
    long insert(TRecord record);

    TRecord selectByUrl(String url);

    int deleteById(long id);
}
