package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the conversation table. Every write runs in its own transaction. Reads turn the
 * nullable INTEGER flags back into Boolean and keep null as null.
 */
public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TConversation> __insertionAdapterOfTConversation;

  private final EntityInsertionAdapter<TConversation> __insertionAdapterOfTConversation_1;

  private final EntityDeletionOrUpdateAdapter<TConversation> __deletionAdapterOfTConversation;

  private final EntityDeletionOrUpdateAdapter<TConversation> __updateAdapterOfTConversation;

  public ConversationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Used by insert(). On a uniqueness conflict SQLite's REPLACE deletes the clashing row and
    // inserts this one, so the returned row id is the new row's.
    this.__insertionAdapterOfTConversation = new EntityInsertionAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `conversation` (`conversationId`,`isTop`,`isMute`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
        // A Boolean is stored as 1 or 0 and a null Boolean as NULL, so true, false and unset all
        // survive a round trip.
        final Integer _tmp;
        if (value.getTop() == null) {
          _tmp = null;
        } else {
          _tmp = value.getTop() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final Integer _tmp_1;
        if (value.getMute() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getMute() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
      }
    };
    // Used by insertIgnore(). On a conflict the existing row is kept unchanged and the insert
    // reports -1 instead of a row id.
    this.__insertionAdapterOfTConversation_1 = new EntityInsertionAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `conversation` (`conversationId`,`isTop`,`isMute`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
        final Integer _tmp;
        if (value.getTop() == null) {
          _tmp = null;
        } else {
          _tmp = value.getTop() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final Integer _tmp_1;
        if (value.getMute() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getMute() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
      }
    };
    // Matches on conversationId alone and ignores the flags. A null id binds NULL, which equals no
    // row, so nothing is deleted.
    this.__deletionAdapterOfTConversation = new EntityDeletionOrUpdateAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `conversation` WHERE `conversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
      }
    };
    // The key is written back to itself and also used in WHERE, so this can never move a row to
    // another conversationId. ABORT makes a constraint failure throw and roll back the
    // transaction.
    this.__updateAdapterOfTConversation = new EntityDeletionOrUpdateAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `conversation` SET `conversationId` = ?,`isTop` = ?,`isMute` = ? WHERE `conversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
        final Integer _tmp;
        if (value.getTop() == null) {
          _tmp = null;
        } else {
          _tmp = value.getTop() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final Integer _tmp_1;
        if (value.getMute() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getMute() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        // Parameter 4 is the WHERE key and must carry the same id as parameter 1.
        if (value.getConversationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getConversationId());
        }
      }
    };
  }

  @Override
  public long insert(TConversation element) {
    // Room rejects blocking DAO calls inside a suspending Room transaction. This check comes
    // before any transaction or statement work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTConversation.insertAndReturnId(element);
      // The transaction is marked successful only after the insert returns. If the insert throws,
      // endTransaction in finally rolls the change back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TConversation> elements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole batch shares one transaction, so one failing row rolls back every row. Ids come
      // back in input order.
      List<Long> _result = __insertionAdapterOfTConversation.insertAndReturnIdsList(elements);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIgnore(TConversation element) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTConversation_1.insertAndReturnId(element);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TConversation element) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, so 0 means no row had this id.
      _total +=__deletionAdapterOfTConversation.handle(element);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TConversation> elements) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Counts are summed over the list. For example, three elements of which two exist yield 2.
      _total +=__deletionAdapterOfTConversation.handleMultiple(elements);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TConversation element) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTConversation.handle(element);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TConversation> elements) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTConversation.handleMultiple(elements);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TConversation selectByConversationId(String conversationId) {
    // "=(?)" is the same as "= ?". A null id binds NULL, which compares equal to nothing, so the
    // result is null.
    final String _sql = "SELECT * FROM conversation WHERE conversation.conversationId =(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    __db.assertNotSuspendingTransaction();
    // The query cannot be cancelled (null signal) and is not copied into memory first (false).
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isTop");
      final int _cursorIndexOfMute = CursorUtil.getColumnIndexOrThrow(_cursor, "isMute");
      final TConversation _result;
      // Only the first matching row is read. No match returns null.
      if(_cursor.moveToFirst()) {
        _result = new TConversation();
        final String _tmpConversationId;
        _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        _result.setConversationId(_tmpConversationId);
        final Boolean _tmpTop;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfTop)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfTop);
        }
        // Any non-zero stored value reads as true, so 2 gives true. NULL gives null rather than
        // false.
        _tmpTop = _tmp == null ? null : _tmp != 0;
        _result.setTop(_tmpTop);
        final Boolean _tmpMute;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMute)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfMute);
        }
        _tmpMute = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.setMute(_tmpMute);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Close and release run even when mapping throws. The statement goes back to Room's shared
      // pool and must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TConversation> selectByConversationIds(List<String> conversationIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM conversation WHERE conversation.conversationId IN(");
    // One placeholder is added per id, so three ids build "IN(?,?,?)". An empty list builds
    // "IN()", which SQLite accepts and which matches nothing. Lists longer than SQLite's
    // bound-parameter limit make the query fail.
    final int _inputSize = conversationIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding order matches placeholder order. Null entries bind NULL and match nothing. Duplicate
    // ids do not duplicate rows, and row order need not follow the input order.
    for (String _item : conversationIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isTop");
      final int _cursorIndexOfMute = CursorUtil.getColumnIndexOrThrow(_cursor, "isMute");
      // The list is sized from the row count, so it never grows during the loop.
      final List<TConversation> _result = new ArrayList<TConversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TConversation _item_1;
        _item_1 = new TConversation();
        final String _tmpConversationId;
        _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        _item_1.setConversationId(_tmpConversationId);
        final Boolean _tmpTop;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfTop)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfTop);
        }
        _tmpTop = _tmp == null ? null : _tmp != 0;
        _item_1.setTop(_tmpTop);
        final Boolean _tmpMute;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMute)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfMute);
        }
        _tmpMute = _tmp_1 == null ? null : _tmp_1 != 0;
        _item_1.setMute(_tmpMute);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TConversation> selectAll() {
    final String _sql = "SELECT * FROM conversation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isTop");
      final int _cursorIndexOfMute = CursorUtil.getColumnIndexOrThrow(_cursor, "isMute");
      final List<TConversation> _result = new ArrayList<TConversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TConversation _item;
        _item = new TConversation();
        final String _tmpConversationId;
        _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        _item.setConversationId(_tmpConversationId);
        final Boolean _tmpTop;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfTop)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfTop);
        }
        _tmpTop = _tmp == null ? null : _tmp != 0;
        _item.setTop(_tmpTop);
        final Boolean _tmpMute;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMute)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfMute);
        }
        _tmpMute = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setMute(_tmpMute);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
