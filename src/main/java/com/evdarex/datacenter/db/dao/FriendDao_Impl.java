package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the friend table. The "valid" reads leave out any userId that is present in the
 * blacklist table.
 */
public final class FriendDao_Impl implements FriendDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TFriend> __insertionAdapterOfTFriend;

  private final EntityDeletionOrUpdateAdapter<TFriend> __deletionAdapterOfTFriend;

  private final EntityDeletionOrUpdateAdapter<TFriend> __updateAdapterOfTFriend;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FriendDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // userId is a primitive long, so it is always bound and never NULL. REPLACE overwrites a row
    // that clashes on insert.
    this.__insertionAdapterOfTFriend = new EntityInsertionAdapter<TFriend>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `friend` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__deletionAdapterOfTFriend = new EntityDeletionOrUpdateAdapter<TFriend>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `friend` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TFriend value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    // userId is both the new value and the WHERE key, so the row's content is unchanged. The
    // returned count only shows whether the row exists.
    this.__updateAdapterOfTFriend = new EntityDeletionOrUpdateAdapter<TFriend>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `friend` SET `userId` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TFriend value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getUserId());
      }
    };
    // This statement is compiled once and shared between calls. Each acquire must be paired with a
    // release.
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM friend WHERE friend.userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM friend";
        return _query;
      }
    };
  }

  @Override
  public long insert(TFriend element) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTFriend.insertAndReturnId(element);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TFriend> elements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTFriend.insertAndReturnIdsList(elements);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TFriend element) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTFriend.handle(element);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TFriend> elements) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTFriend.handleMultiple(elements);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TFriend element) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTFriend.handle(element);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TFriend> elements) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTFriend.handleMultiple(elements);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByUserId(long userId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction. That frees it for the next caller even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    int _argIndex = 1;
    // Binding here replaces whatever a previous call left on the shared statement.
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 when no friend has this userId.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public TFriend selectByUserId(long userId) {
    final String _sql = "SELECT * FROM friend WHERE friend.userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final TFriend _result;
      // Only the first matching row is read. No match returns null.
      if(_cursor.moveToFirst()) {
        _result = new TFriend();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TFriend> selectAll() {
    final String _sql = "SELECT * FROM friend";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final List<TFriend> _result = new ArrayList<TFriend>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TFriend _item;
        _item = new TFriend();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TFriend> selectAllValid() {
    // A friend is dropped whenever its userId appears anywhere in blacklist.
    final String _sql = "SELECT * FROM friend WHERE friend.userId NOT IN(SELECT userId FROM blacklist)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final List<TFriend> _result = new ArrayList<TFriend>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TFriend _item;
        _item = new TFriend();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TFriend selectValidByUserId(long userId) {
    // The LEFT JOIN keeps every friend and leaves the blacklist columns NULL where no blacklist
    // row matches. The IS NULL test then keeps only friends who are not blacklisted. An unknown or
    // blacklisted userId returns null.
    final String _sql = "SELECT friend.* FROM friend LEFT JOIN blacklist ON friend.userId = blacklist.userId WHERE blacklist.userId IS NULL AND friend.userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final TFriend _result;
      if(_cursor.moveToFirst()) {
        _result = new TFriend();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final long _tmpUserId_1;
        _tmpUserId_1 = _cursor.getLong(_cursorIndexOfUserId_1);
        _result.setUserId(_tmpUserId_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
