/*
 * Serves the notify table through one database handle. Insert and delete-by-id use statements
 * prepared in the constructor, while each type-filtered method builds its SQL per call with one ?
 * per type. Single-row reads share __selectOne, bulk update and delete share __updateByTypes, and
 * each row is mapped by __entityCursorConverter_TNotify. Writes commit only after
 * setTransactionSuccessful, and deleteByIdReturnDeleted runs the interface's select-then-delete
 * inside one outer transaction.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the notify table. An id of 0 on insert lets SQLite pick the next id.
 */
public final class NotifyDao_Impl implements NotifyDao {
  private final RoomDatabase __db;

  /**
   * Reused for every insert; it binds a TNotify to the INSERT statement below.
   */
  private final EntityInsertionAdapter<TNotify> __insertionAdapterOfTNotify;

  /**
   * Each acquire must be paired with a release, as deleteById does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public NotifyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTNotify = new EntityInsertionAdapter<TNotify>(__db) {
      @Override
      public String createQuery() {
        // On a uniqueness conflict, OR REPLACE deletes the clashing row and inserts this one
        // instead of raising an error.
        return "INSERT OR REPLACE INTO `notify` (`id`,`type`,`time`,`data`,`read`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TNotify value) {
        // Indices follow the column list: 1 id, 2 type, 3 time, 4 data, 5 read.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getTime());
        // data is the only reference-typed field, so it alone can be null and needs bindNull.
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getData());
        }
        // SQLite has no boolean type, so read is stored as 1 or 0; the cursor converter turns any
        // nonzero value back into true.
        final int _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notify WHERE notify.id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(TNotify notify) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTNotify.insertAndReturnId(notify);
      // Marked successful only after the insert returns; if the insert throws, endTransaction in
      // finally rolls it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TNotify selectById(long id) {
    final String _sql = "SELECT * FROM notify WHERE notify.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return __selectOne(_statement);
  }

  @Override
  public int deleteById(long id) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so a failed delete still frees the
    // shared statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public TNotify deleteByIdReturnDeleted(long id) {
    // The nested transaction opened by deleteById joins this one, so the read and the delete
    // commit together or not at all.
    __db.beginTransaction();
    try {
      TNotify _result = NotifyDao.super.deleteByIdReturnDeleted(id);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TNotify> selectByTypesPage(List<Integer> types, long lastNoticeId, int pageSize) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM notify WHERE notify.type IN(");
    final int _inputSize = types.size();
    // Appends one comma-separated ? per type, so types [1, 3] give IN(?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Keyset paging: pass the smallest id of the previous page as lastNoticeId to get the next
    // older page, newest first.
    _stringBuilder.append(") AND notify.id < ? ORDER BY notify.id DESC LIMIT ?");
    final String _sql = _stringBuilder.toString();
    // Argument count is every type plus lastNoticeId and pageSize; two types need 4 arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2 + _inputSize);
    // Types fill indices 1..n and the returned n+1 is lastNoticeId's slot: with two types, 3, then
    // pageSize at 4.
    int _argIndex = __bindTypes(_statement, types);
    _statement.bindLong(_argIndex, lastNoticeId);
    _argIndex++;
    _statement.bindLong(_argIndex, pageSize);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<TNotify> _result = new ArrayList<TNotify>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_TNotify(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TNotify selectLastByTypes(List<Integer> types) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM notify WHERE notify.type IN(");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY notify.id DESC LIMIT 1");
    // Only type placeholders here, so the argument count is just the list size.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    __bindTypes(_statement, types);
    return __selectOne(_statement);
  }

  @Override
  public int getUnreadNotifyCountByTypes(List<Integer> types) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT COUNT(*) FROM notify WHERE notify.`read` = 0 AND notify.type IN(");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    __bindTypes(_statement, types);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) without GROUP BY yields one row, so the 0 branch only guards an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int markNotifyReadedByTypes(List<Integer> types) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Rows already read are left alone: with 5 matching rows of which 2 are unread, the call
    // returns 2.
    _stringBuilder.append("UPDATE notify SET `read` = 1 WHERE notify.`read` = 0 AND notify.type IN(");
    StringUtil.appendPlaceholders(_stringBuilder, types.size());
    _stringBuilder.append(")");
    return __updateByTypes(_stringBuilder.toString(), types);
  }

  @Override
  public int deleteNotifyByTypes(List<Integer> types) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM notify WHERE notify.type IN(");
    // Deletes read and unread rows alike.
    StringUtil.appendPlaceholders(_stringBuilder, types.size());
    _stringBuilder.append(")");
    return __updateByTypes(_stringBuilder.toString(), types);
  }

  /**
   * Binds the types from index 1 on and returns the next free index. A null type binds NULL and
   * matches nothing.
   */
  private int __bindTypes(RoomSQLiteQuery _statement, List<Integer> types) {
    int _argIndex = 1;
    for (Integer _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return _argIndex;
  }

  /**
   * Compiles the SQL, binds each type from index 1 and executes it in its own transaction,
   * returning the changed row count; the SQL needs exactly types.size() placeholders.
   */
  private int __updateByTypes(String _sql, List<Integer> types) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : types) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding is done before the transaction opens, so only the execution runs inside it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads the first row, or returns null when there is none.
   */
  private TNotify __selectOne(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final TNotify _result;
      // Only the first row is mapped; selectLastByTypes adds ORDER BY and LIMIT 1 itself.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_TNotify(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Columns are looked up by name on each call, so SELECT column order does not matter; a missing
   * column throws.
   */
  private TNotify __entityCursorConverter_TNotify(Cursor _cursor) {
    final TNotify _entity = new TNotify();
    _entity.setId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
    _entity.setType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "type")));
    _entity.setTime(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "time")));
    _entity.setData(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "data")));
    _entity.setRead(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "read")) != 0);
    return _entity;
  }
}
