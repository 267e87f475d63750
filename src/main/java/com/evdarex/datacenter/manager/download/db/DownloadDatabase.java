/*
 * Room database type for downloads that exposes a single DAO, RecordDao, through recordDao().
 */
package com.evdarex.datacenter.manager.download.db;

import androidx.room.RoomDatabase;

import com.evdarex.datacenter.manager.download.db.dao.RecordDao;

public abstract class DownloadDatabase extends RoomDatabase
{
    public abstract RecordDao recordDao();
}
