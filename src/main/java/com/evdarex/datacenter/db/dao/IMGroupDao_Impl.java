/*
 * Room data access for the imgroup table. Writes bind a TIMGroup's four fields through
 * __bindTIMGroup into Room's insertion, deletion and update adapters. Reads bind their arguments
 * into a pooled RoomSQLiteQuery and pass it to __selectList, which maps each row to a new TIMGroup
 * and then releases the query. Lookups by a list build an IN clause with one placeholder per
 * element; for groupIds this is done by __acquireByGroupIds.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the imgroup table, keyed by groupId. Every write runs in its own transaction.
 */
public final class IMGroupDao_Impl implements IMGroupDao {
  private final RoomDatabase __db;

  /**
   * The REPLACE insert, used by both insert methods.
   */
  private final EntityInsertionAdapter<TIMGroup> __insertionAdapterOfTIMGroup;

  /**
   * The IGNORE variant, used only by insertIgnore; it binds the same four columns.
   */
  private final EntityInsertionAdapter<TIMGroup> __insertionAdapterOfTIMGroup_1;

  /**
   * Deletes match on groupId alone, and the element's other fields are not read.
   */
  private final EntityDeletionOrUpdateAdapter<TIMGroup> __deletionAdapterOfTIMGroup;

  /**
   * Binds the four columns and then groupId again as the WHERE key, so a stored group's key never
   * changes.
   */
  private final EntityDeletionOrUpdateAdapter<TIMGroup> __updateAdapterOfTIMGroup;

  /**
   * One compiled DELETE statement shared across calls; each use must acquire it and release it
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupId;

  public IMGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTIMGroup = new EntityInsertionAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        // REPLACE deletes any row with the same groupId before inserting, so a stored group is
        // overwritten in full, including fields that are left null.
        return "INSERT OR REPLACE INTO `imgroup` (`groupId`,`imId`,`groupName`,`groupPic`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        __bindTIMGroup(stmt, value);
      }
    };
    this.__insertionAdapterOfTIMGroup_1 = new EntityInsertionAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `imgroup` (`groupId`,`imId`,`groupName`,`groupPic`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        __bindTIMGroup(stmt, value);
      }
    };
    this.__deletionAdapterOfTIMGroup = new EntityDeletionOrUpdateAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `imgroup` WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        stmt.bindLong(1, value.getGroupId());
      }
    };
    this.__updateAdapterOfTIMGroup = new EntityDeletionOrUpdateAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw. The enclosing transaction then ends without
        // success and rolls back.
        return "UPDATE OR ABORT `imgroup` SET `groupId` = ?,`imId` = ?,`groupName` = ?,`groupPic` = ? WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        __bindTIMGroup(stmt, value);
        // Slot 5 is the WHERE key; slots 1 to 4 follow the column order used by __bindTIMGroup.
        stmt.bindLong(5, value.getGroupId());
      }
    };
    this.__preparedStmtOfDeleteByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM imgroup WHERE imgroup.groupId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(TIMGroup element) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // groupId is the table's sole INTEGER primary key, so it aliases the rowid and the returned
      // id equals it: inserting group 42 returns 42.
      long _result = __insertionAdapterOfTIMGroup.insertAndReturnId(element);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TIMGroup> elements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in list order. When the list repeats a groupId, the later element replaces
      // the row written by the earlier one.
      List<Long> _result = __insertionAdapterOfTIMGroup.insertAndReturnIdsList(elements);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns -1 when the groupId is already stored; that row is kept as it is.
   */
  @Override
  public long insertIgnore(TIMGroup group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTIMGroup_1.insertAndReturnId(group);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TIMGroup element) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted: 0 when no row has the groupId, 1 otherwise.
      _total +=__deletionAdapterOfTIMGroup.handle(element);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TIMGroup> elements) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple adds up the counts for each element. A groupId listed twice counts once,
      // since the second delete finds nothing.
      _total +=__deletionAdapterOfTIMGroup.handleMultiple(elements);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TIMGroup element) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns 0 and inserts nothing when the groupId is not stored.
      _total +=__updateAdapterOfTIMGroup.handle(element);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TIMGroup> elements) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTIMGroup.handleMultiple(elements);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByGroupId(long groupId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it is returned
    // to the pool even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupId.acquire();
    _stmt.bindLong(1, groupId);
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so callers cannot tell whether the group existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByGroupId.release(_stmt);
    }
  }

  @Override
  public List<TIMGroup> selectAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM imgroup", 0);
    return __selectList(_statement);
  }

  @Override
  public TIMGroup selectByGroupId(long groupId) {
    // groupId is the primary key, so at most one row comes back; when none does, the method
    // returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM imgroup WHERE imgroup.groupId = ?", 1);
    _statement.bindLong(1, groupId);
    final List<TIMGroup> _result = __selectList(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * Missing ids are skipped, so the result can be shorter than the input and follows no input
   * order.
   */
  @Override
  public List<TIMGroup> selectByGroupIds(List<Long> groupIds) {
    return __selectList(__acquireByGroupIds("SELECT * FROM imgroup WHERE imgroup.groupId IN(", groupIds));
  }

  @Override
  public TIMGroup selectByIMId(String imId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM imgroup WHERE imgroup.imId = ?", 1);
    // A null imId is bound as NULL, and imId = NULL is never true in SQL, so this returns null
    // even when groups with a null imId exist.
    if (imId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, imId);
    }
    final List<TIMGroup> _result = __selectList(_statement);
    // imId is not unique in the schema, so when several rows match, this returns whichever one the
    // cursor yields first.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<TIMGroup> selectByIMIds(List<String> imIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM imgroup WHERE imgroup.imId IN(");
    final int _inputSize = imIds.size();
    // Adds one placeholder per element, so three ids give IN(?,?,?). An empty list gives IN(),
    // which SQLite treats as matching nothing. A list longer than SQLite's bound-parameter limit
    // makes the query fail.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    for (String _item : imIds) {
      // Null elements become NULL parameters, which match no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return __selectList(_statement);
  }

  /**
   * Returns which of the given ids are stored, each once.
   */
  @Override
  public List<Long> filterGroupIds(List<Long> groupIds) {
    // For example, the input [3, 3, 9] with only group 3 stored gives [3].
    final RoomSQLiteQuery _statement = __acquireByGroupIds("SELECT imgroup.groupId FROM imgroup WHERE imgroup.groupId IN(", groupIds);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized from the row count so that it does not need to grow while filling.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(_cursor.getLong(0));
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement happen even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds parameters 1 to 4 in the table's column order. Null strings go in through bindNull
   * because bindString rejects null.
   */
  private void __bindTIMGroup(SupportSQLiteStatement stmt, TIMGroup value) {
    stmt.bindLong(1, value.getGroupId());
    if (value.getImId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getImId());
    }
    if (value.getGroupName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getGroupName());
    }
    if (value.getGroupPic() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getGroupPic());
    }
  }

  /**
   * Appends the prefix, one placeholder per id and a closing parenthesis, so the prefix must end
   * with IN(. The returned query comes from Room's pool, and the caller must release it.
   */
  private RoomSQLiteQuery __acquireByGroupIds(String _prefix, List<Long> groupIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(_prefix);
    final int _inputSize = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    for (Long _item : groupIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return _statement;
  }

  /**
   * Takes ownership of the query and releases it when done, so the caller must not reuse it.
   */
  private List<TIMGroup> __selectList(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop, so the column order of SELECT * does
      // not matter; a missing column throws.
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupPic = CursorUtil.getColumnIndexOrThrow(_cursor, "groupPic");
      final List<TIMGroup> _result = new ArrayList<TIMGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TIMGroup _item = new TIMGroup();
        // groupId is NOT NULL, so getLong reads a real value, while the three text columns may
        // come back null.
        _item.setGroupId(_cursor.getLong(_cursorIndexOfGroupId));
        _item.setImId(_cursor.getString(_cursorIndexOfImId));
        _item.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
        _item.setGroupPic(_cursor.getString(_cursorIndexOfGroupPic));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
