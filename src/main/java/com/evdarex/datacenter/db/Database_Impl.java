/*
 * Room database for six tables: user, friend, blacklist, conversation, notify and imgroup.
 * createOpenHelper gives SQLite a RoomOpenHelper whose delegate creates the tables in a new file,
 * drops them on a destructive rebuild, and after migrations checks each table against the columns
 * listed in onValidateSchema. The identity hash written into room_master_table at creation must
 * equal the one passed to RoomOpenHelper, which checks it on open. Each DAO getter builds its
 * implementation once under this instance's lock, and clearAllTables empties all six tables in one
 * transaction.
 */
package com.evdarex.datacenter.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evdarex.datacenter.db.dao.BlacklistDao;
import com.evdarex.datacenter.db.dao.BlacklistDao_Impl;
import com.evdarex.datacenter.db.dao.ChannelFriendDao;
import com.evdarex.datacenter.db.dao.ChannelFriendDao_Impl;
import com.evdarex.datacenter.db.dao.ConversationDao;
import com.evdarex.datacenter.db.dao.ConversationDao_Impl;
import com.evdarex.datacenter.db.dao.FriendDao;
import com.evdarex.datacenter.db.dao.FriendDao_Impl;
import com.evdarex.datacenter.db.dao.IMGroupDao;
import com.evdarex.datacenter.db.dao.IMGroupDao_Impl;
import com.evdarex.datacenter.db.dao.IMGroupListDao;
import com.evdarex.datacenter.db.dao.IMGroupListDao_Impl;
import com.evdarex.datacenter.db.dao.NotifyDao;
import com.evdarex.datacenter.db.dao.NotifyDao_Impl;
import com.evdarex.datacenter.db.dao.UserDao;
import com.evdarex.datacenter.db.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of Database, schema version 5. The user table must match the one that
 * DatabaseHelper's 4 to 5 migration creates.
 */
public final class Database_Impl extends Database {
  /**
   * Null until the first call of blacklistDao. It is volatile so that a thread which sees it set
   * outside the lock also sees the fully built object; the DAO fields below follow the same
   * scheme.
   */
  private volatile BlacklistDao _blacklistDao;

  private volatile ChannelFriendDao _channelFriendDao;

  private volatile FriendDao _friendDao;

  private volatile IMGroupDao _iMGroupDao;

  private volatile IMGroupListDao _iMGroupListDao;

  private volatile ConversationDao _conversationDao;

  private volatile NotifyDao _notifyDao;

  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares version 5 with the file's stored version to decide whether migrations run. The
    // two hash arguments at the end must equal the hash inserted in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names, types, NOT NULL flags and primary key here must agree with the user
        // columns in onValidateSchema, or validation after a migration reports the table as
        // changed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`userId` INTEGER NOT NULL, `nickName` TEXT, `chatNo` TEXT, `portrait` TEXT, `gender` INTEGER NOT NULL, `sign` TEXT, `region` TEXT, `birthday` INTEGER, `job` TEXT, `star` INTEGER, `remark` TEXT, `level` INTEGER NOT NULL, `charmLvl` INTEGER NOT NULL, `isCertified` INTEGER NOT NULL, `isCharged` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `friend` (`userId` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blacklist` (`userId` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`conversationId` TEXT NOT NULL, `isTop` INTEGER, `isMute` INTEGER, PRIMARY KEY(`conversationId`))");
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted notification, at the cost of
        // bookkeeping in sqlite_sequence.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notify` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, `data` TEXT, `read` INTEGER NOT NULL)");
        // Here the key is groupId, while imId is nullable and not unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `imgroup` (`groupId` INTEGER NOT NULL, `imId` TEXT, `groupName` TEXT, `groupPic` TEXT, PRIMARY KEY(`groupId`))");
        // Creates room_master_table and stores the schema identity hash in it, so that later opens
        // can tell whether the file was built by this schema.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery("311822ae7004f7752238df156317c9a8"));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No table declares a foreign key, so the drop order does not matter. Listeners are told
        // only after every table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `friend`");
        _db.execSQL("DROP TABLE IF EXISTS `blacklist`");
        _db.execSQL("DROP TABLE IF EXISTS `conversation`");
        _db.execSQL("DROP TABLE IF EXISTS `notify`");
        _db.execSQL("DROP TABLE IF EXISTS `imgroup`");
        // mCallbacks is copied to a local so that the null check and the loop see the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file is newly created, after createAllTables, so callbacks may insert
        // seed rows.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first so that callbacks which check or query this database
        // already find it open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before migrations run. This schema declares no
        // FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs to run once migrations finish.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the tables one by one in a fixed order, starting with user, and returns at the
      // first mismatch, so a report names only the first table that differs.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives the name, type affinity, NOT NULL flag, primary key position (1 for
        // the sole key column, 0 otherwise) and default value. The capacity of 15 equals the
        // number of user columns.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(15);
        _columnsUser.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("nickName", new TableInfo.Column("nickName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("chatNo", new TableInfo.Column("chatNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("portrait", new TableInfo.Column("portrait", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("sign", new TableInfo.Column("sign", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("birthday", new TableInfo.Column("birthday", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("job", new TableInfo.Column("job", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("star", new TableInfo.Column("star", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("charmLvl", new TableInfo.Column("charmLvl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("isCertified", new TableInfo.Column("isCertified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("isCharged", new TableInfo.Column("isCharged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The entity name appears only in the failure message, for example user(TUser) followed by
        // the expected and found column sets.
        RoomOpenHelper.ValidationResult _result = __validate(_db, "user", "TUser", _columnsUser);
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columnsFriend = new HashMap<String, TableInfo.Column>(1);
        _columnsFriend.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _result = __validate(_db, "friend", "TFriend", _columnsFriend);
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columnsBlacklist = new HashMap<String, TableInfo.Column>(1);
        _columnsBlacklist.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The entity name here is blacklist, so a mismatch message reads blacklist(blacklist).
        _result = __validate(_db, "blacklist", "blacklist", _columnsBlacklist);
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columnsConversation = new HashMap<String, TableInfo.Column>(3);
        // This is the only TEXT primary key among the six tables; isTop and isMute may be null.
        _columnsConversation.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("isTop", new TableInfo.Column("isTop", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversation.put("isMute", new TableInfo.Column("isMute", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = __validate(_db, "conversation", "TConversation", _columnsConversation);
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columnsNotify = new HashMap<String, TableInfo.Column>(5);
        // id is checked as an INTEGER primary key; AUTOINCREMENT is not part of these column
        // checks.
        _columnsNotify.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotify.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = __validate(_db, "notify", "TNotify", _columnsNotify);
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columnsImgroup = new HashMap<String, TableInfo.Column>(4);
        _columnsImgroup.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImgroup.put("imId", new TableInfo.Column("imId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImgroup.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImgroup.put("groupPic", new TableInfo.Column("groupPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The result for the last table is returned as it is, valid or not.
        return __validate(_db, "imgroup", "TIMGroup", _columnsImgroup);
      }
    }, "311822ae7004f7752238df156317c9a8", "311822ae7004f7752238df156317c9a8");
    // Builds the plain SQLite helper under the configured file name, with the Room callback above
    // handling creation, migration and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper factory comes from the configuration, so Room's builder decides which SQLite
    // implementation opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Compares a table on disk with the columns the entity expects.
   */
  private static RoomOpenHelper.ValidationResult __validate(SupportSQLiteDatabase _db, String _table, String _entity, Map<String, TableInfo.Column> _columns) {
    // The expected table has no foreign keys and no indices, which matches the CREATE statements.
    final TableInfo _info = new TableInfo(_table, _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    // Reads the actual columns, keys and indices of the table from the open file.
    final TableInfo _existing = TableInfo.read(_db, _table);
    if (!_info.equals(_existing)) {
      return new RoomOpenHelper.ValidationResult(false, _table + "(" + _entity + ").\n Expected:\n" + _info + "\n Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so changes are tracked only on the six tables
    // listed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the created tables, because the tracker rejects observers on any
    // other table name.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user","friend","blacklist","conversation","notify","imgroup");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so either every table ends empty or, on failure,
      // none of them changes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `friend`");
      _db.execSQL("DELETE FROM `blacklist`");
      _db.execSQL("DELETE FROM `conversation`");
      _db.execSQL("DELETE FROM `notify`");
      _db.execSQL("DELETE FROM `imgroup`");
      // Without this mark, endTransaction rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // The cleanup is in finally, so it runs even after a failed delete.
      super.endTransaction();
      // A full checkpoint moves write-ahead log pages into the main file before VACUUM rebuilds
      // it. The query's cursor is only closed, not read.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // endTransaction ends only this call's level of nesting. If the caller holds an outer
      // transaction, that transaction is still open, and VACUUM, which SQLite refuses inside a
      // transaction, is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Reads the field first without the lock. Only a null field takes the lock and checks again, so
   * callers racing here still share one BlacklistDao_Impl.
   */
  @Override
  public BlacklistDao blacklistDao() {
    if (_blacklistDao != null) {
      return _blacklistDao;
    } else {
      synchronized(this) {
        if(_blacklistDao == null) {
          _blacklistDao = new BlacklistDao_Impl(this);
        }
        // Returned inside the lock, where the field is known to be set.
        return _blacklistDao;
      }
    }
  }

  /**
   * Same build-once scheme as blacklistDao.
   */
  @Override
  public ChannelFriendDao channelFriendDao() {
    if (_channelFriendDao != null) {
      return _channelFriendDao;
    } else {
      synchronized(this) {
        if(_channelFriendDao == null) {
          _channelFriendDao = new ChannelFriendDao_Impl(this);
        }
        return _channelFriendDao;
      }
    }
  }

  /**
   * Same build-once scheme as blacklistDao.
   */
  @Override
  public FriendDao friendDao() {
    if (_friendDao != null) {
      return _friendDao;
    } else {
      synchronized(this) {
        if(_friendDao == null) {
          _friendDao = new FriendDao_Impl(this);
        }
        return _friendDao;
      }
    }
  }

  /**
   * Same build-once scheme as blacklistDao.
   */
  @Override
  public IMGroupDao imGroupDao() {
    if (_iMGroupDao != null) {
      return _iMGroupDao;
    } else {
      synchronized(this) {
        if(_iMGroupDao == null) {
          _iMGroupDao = new IMGroupDao_Impl(this);
        }
        return _iMGroupDao;
      }
    }
  }

  /**
   * Same build-once scheme as blacklistDao.
   */
  @Override
  public IMGroupListDao imGroupListDao() {
    if (_iMGroupListDao != null) {
      return _iMGroupListDao;
    } else {
      synchronized(this) {
        if(_iMGroupListDao == null) {
          _iMGroupListDao = new IMGroupListDao_Impl(this);
        }
        return _iMGroupListDao;
      }
    }
  }

  /**
   * Same build-once scheme as blacklistDao.
   */
  @Override
  public ConversationDao conversationDao() {
    if (_conversationDao != null) {
      return _conversationDao;
    } else {
      synchronized(this) {
        if(_conversationDao == null) {
          _conversationDao = new ConversationDao_Impl(this);
        }
        return _conversationDao;
      }
    }
  }

  /**
   * Same build-once scheme as blacklistDao.
   */
  @Override
  public NotifyDao notifyDao() {
    if (_notifyDao != null) {
      return _notifyDao;
    } else {
      synchronized(this) {
        if(_notifyDao == null) {
          _notifyDao = new NotifyDao_Impl(this);
        }
        return _notifyDao;
      }
    }
  }

  /**
   * Same build-once scheme as blacklistDao.
   */
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
