/*
 * Lazily creates and hands out a single DownloadDatabaseHelper, passing DownloadDatabase.class to
 * BaseDatabaseHelper, which handles that class.
 */
package com.evdarex.datacenter.manager.download.db;

import com.evdarex.datacenter.db.BaseDatabaseHelper;

public class DownloadDatabaseHelper extends BaseDatabaseHelper<DownloadDatabase>
{
    /**
     * volatile, so a thread that reads a non-null value also sees a fully built helper; the
     * double-checked lock in getInstance depends on this.
     */
    private static volatile DownloadDatabaseHelper sInstance;

    private DownloadDatabaseHelper()
    {
        super(DownloadDatabase.class);
    }

    public static DownloadDatabaseHelper getInstance()
    {
        // The first check skips the lock once the helper exists. The second check inside the lock
        // stops two threads that both saw null from each building one.
        if (sInstance == null)
        {
            synchronized (DownloadDatabaseHelper.class)
            {
                if (sInstance == null)
                {
                    sInstance = new DownloadDatabaseHelper();
                }
            }
        }
        return sInstance;
    }
}
