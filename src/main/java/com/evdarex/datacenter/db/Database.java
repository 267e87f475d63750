package com.evdarex.datacenter.db;

import androidx.room.RoomDatabase;

import com.evdarex.datacenter.db.dao.BlacklistDao;
import com.evdarex.datacenter.db.dao.ChannelFriendDao;
import com.evdarex.datacenter.db.dao.ConversationDao;
import com.evdarex.datacenter.db.dao.FriendDao;
import com.evdarex.datacenter.db.dao.IMGroupDao;
import com.evdarex.datacenter.db.dao.IMGroupListDao;
import com.evdarex.datacenter.db.dao.NotifyDao;
import com.evdarex.datacenter.db.dao.UserDao;

/**
 * Room generates the implementation of this class and of each DAO getter.
 */
public abstract class Database extends RoomDatabase {
    public abstract BlacklistDao blacklistDao();

    public abstract ChannelFriendDao channelFriendDao();

    public abstract FriendDao friendDao();

    public abstract IMGroupDao imGroupDao();

    public abstract IMGroupListDao imGroupListDao();

    public abstract ConversationDao conversationDao();

    public abstract NotifyDao notifyDao();

    public abstract UserDao userDao();
}
