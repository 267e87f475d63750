/*
 * Runs the three record-table operations of RecordDao on the Room database given to the
 * constructor. The insert returns the row id, the lookup maps the row matching a url into a
 * TRecord, and the delete by id returns how many rows were removed. The constructor prepares the
 * insert adapter and a reusable delete statement once. Each write runs in its own transaction, and
 * every method first asserts that it is not inside a suspending transaction.
 */
package com.evdarex.datacenter.manager.download.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.manager.download.db.entity.TRecord;

/**
 * Room DAO for the record table. url is unique, so REPLACE drops the older record of a url.
 */
public final class RecordDao_Impl implements RecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TRecord> __insertionAdapterOfTRecord;

  /**
   * Shared delete statement, acquired and released on each call so it is reused rather than
   * compiled again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public RecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTRecord = new EntityInsertionAdapter<TRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a TRecord with the default id gets a new
        // AUTOINCREMENT id. For example, id 0 inserts a fresh row, while id 7 writes row 7 and
        // replaces it if it exists.
        return "INSERT OR REPLACE INTO `record` (`id`,`url`,`contentType`,`path`,`time`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRecord value) {
        stmt.bindLong(1, value.getId());
        // url and path map to nullable columns, so null fields bind SQL NULL; contentType and time
        // are primitives and always bind a value.
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        stmt.bindLong(3, value.getContentType());
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        stmt.bindLong(5, value.getTime());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM record WHERE record.id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(TRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id. When id is 0 and the url already exists, REPLACE removes the old row
      // and the new row gets a fresh id, so the result differs from the old record's id.
      long _result = __insertionAdapterOfTRecord.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TRecord selectByUrl(String url) {
    // With a null url the bound NULL makes url = ? never true in SQL, so the lookup returns null
    // even when rows with a null url exist.
    final String _sql = "SELECT * FROM record WHERE record.url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (url == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, url);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs with no cancellation signal, and the cursor is not copied.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name and throw if a column is missing, so the mapping does
      // not depend on column order in SELECT *.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final TRecord _result;
      // Only the first row is read; the unique url index allows at most one row to match a
      // non-null url.
      if(_cursor.moveToFirst()) {
        _result = new TRecord();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _result.setContentType(_cursor.getInt(_cursorIndexOfContentType));
        _result.setPath(_cursor.getString(_cursorIndexOfPath));
        _result.setTime(_cursor.getLong(_cursorIndexOfTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteById(long id) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, after endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted: 1 when the id exists and 0 otherwise, since id is the
      // primary key.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }
}
