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

import com.evdarex.datacenter.db.entity.TUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Room access object for the `user` table. Every write runs in its own transaction, and every read
 * closes its cursor and releases its statement before returning.
 */
public final class UserDao_Impl implements UserDao
{
  private final RoomDatabase __db;
  
  /**
   * Writes with INSERT OR REPLACE. A row with the same key is deleted and the new row is written,
   * so columns not set on the passed TUser end up as whatever it holds, often null or 0.
   */
  private final EntityInsertionAdapter<TUser> __insertionAdapterOfTUser;
  
  /**
   * Writes with INSERT OR IGNORE. It binds exactly like the REPLACE adapter, so a column added to
   * one bind method must be added to the other at the same index.
   */
  private final EntityInsertionAdapter<TUser> __insertionAdapterOfTUser_1_1;
  
  private final EntityDeletionOrUpdateAdapter<TUser> __deletionAdapterOfTUser;
  
  private final EntityDeletionOrUpdateAdapter<TUser> __updateAdapterOfTUser;
  
  public UserDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTUser = new EntityInsertionAdapter<TUser>(__db) {
      
      @Override
      public String createQuery() {
        // The 15 placeholders are filled in the column order listed here. bind() must use the same
        // index for each column or values land in the wrong column.
        return "INSERT OR REPLACE INTO `user` (`userId`,`nickName`,`chatNo`,`portrait`,`gender`,`sign`,`region`,`birthday`,`job`,`star`,`remark`,`level`,`charmLvl`,`isCertified`,`isCharged`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
      
      @Override
      public void bind(final SupportSQLiteStatement stmt, final TUser value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getNickName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickName());
        }
        if (value.getChatNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatNo());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
        stmt.bindLong(5, (long)value.getGender());
        if (value.getSign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSign());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
        // birthday and star are boxed and may be null, so they are bound as SQL NULL rather than
        // unboxed. Unboxing a null here would throw.
        if (value.getBirthday() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBirthday());
        }
        if (value.getJob() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJob());
        }
        if (value.getStar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, (long)value.getStar());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemark());
        }
        stmt.bindLong(12, (long)value.getLevel());
        stmt.bindLong(13, (long)value.getCharmLvl());
        // Booleans are stored as 1 or 0. The readers below treat any non-zero value as true.
        final int _tmp = value.getIsCertified() ? 1 : 0;
        stmt.bindLong(14, (long)_tmp);
        final int _tmp_1 = value.getIsCharged() ? 1 : 0;
        stmt.bindLong(15, (long)_tmp_1);
      }
    };
    this.__insertionAdapterOfTUser_1_1 = new EntityInsertionAdapter<TUser>(__db) {
      
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `user` (`userId`,`nickName`,`chatNo`,`portrait`,`gender`,`sign`,`region`,`birthday`,`job`,`star`,`remark`,`level`,`charmLvl`,`isCertified`,`isCharged`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
      
      @Override
      public void bind(final SupportSQLiteStatement stmt, final TUser value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getNickName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickName());
        }
        if (value.getChatNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatNo());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
        stmt.bindLong(5, (long)value.getGender());
        if (value.getSign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSign());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBirthday());
        }
        if (value.getJob() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJob());
        }
        if (value.getStar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, (long)value.getStar());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemark());
        }
        stmt.bindLong(12, (long)value.getLevel());
        stmt.bindLong(13, (long)value.getCharmLvl());
        final int _tmp = value.getIsCertified() ? 1 : 0;
        stmt.bindLong(14, (long)_tmp);
        final int _tmp_1 = value.getIsCharged() ? 1 : 0;
        stmt.bindLong(15, (long)_tmp_1);
      }
    };
    this.__deletionAdapterOfTUser = new EntityDeletionOrUpdateAdapter<TUser>(__db) {
      
      @Override
      public String createQuery() {
        // The delete is keyed only on userId. Every other field of the passed TUser is ignored, so
        // a stale copy still removes the row.
        return "DELETE FROM `user` WHERE `userId` = ?";
      }
      
      @Override
      public void bind(final SupportSQLiteStatement stmt, final TUser value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfTUser = new EntityDeletionOrUpdateAdapter<TUser>(__db) {
      
      @Override
      public String createQuery() {
        // UPDATE OR ABORT means a constraint violation fails the statement and, through the
        // enclosing transaction, the whole batch.
        return "UPDATE OR ABORT `user` SET `userId` = ?,`nickName` = ?,`chatNo` = ?,`portrait` = ?,`gender` = ?,`sign` = ?,`region` = ?,`birthday` = ?,`job` = ?,`star` = ?,`remark` = ?,`level` = ?,`charmLvl` = ?,`isCertified` = ?,`isCharged` = ? WHERE `userId` = ?";
      }
      
      @Override
      public void bind(final SupportSQLiteStatement stmt, final TUser value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getNickName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickName());
        }
        if (value.getChatNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatNo());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
        stmt.bindLong(5, (long)value.getGender());
        if (value.getSign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSign());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBirthday());
        }
        if (value.getJob() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJob());
        }
        if (value.getStar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, (long)value.getStar());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemark());
        }
        stmt.bindLong(12, (long)value.getLevel());
        stmt.bindLong(13, (long)value.getCharmLvl());
        final int _tmp = value.getIsCertified() ? 1 : 0;
        stmt.bindLong(14, (long)_tmp);
        final int _tmp_1 = value.getIsCharged() ? 1 : 0;
        stmt.bindLong(15, (long)_tmp_1);
        // The WHERE key is the same userId bound at index 1, so this statement can never move a
        // row to a new id. A TUser whose id has no row updates nothing and counts 0.
        stmt.bindLong(16, value.getUserId());
      }
    };
  }
  
  /**
   * Returns the SQLite rowid of the written row. Under REPLACE an existing row with this key is
   * replaced, not kept.
   */
  @Override
  public long insert(final TUser user) {
    this.__db.assertNotSuspendingTransaction();
    // The try/finally ends the transaction on every path. If an exception is thrown before
    // setTransactionSuccessful, endTransaction rolls the write back.
    this.__db.beginTransaction();
    try {
      final long _result = this.__insertionAdapterOfTUser.insertAndReturnId(user);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }
  
  /**
   * All rows are inserted in one transaction, so a failure part way leaves none of them written.
   * The returned ids follow the input order.
   */
  @Override
  public List<Long> insert(final List<TUser> users) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      final List<Long> _result = this.__insertionAdapterOfTUser.insertAndReturnIdsList(users);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }
  
  /**
   * Returns -1 when a row with the same key already exists and the insert is ignored. The existing
   * row is left unchanged.
   */
  @Override
  public long insertIgnore(final TUser user) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      final long _result = this.__insertionAdapterOfTUser_1_1.insertAndReturnId(user);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }
  
  /**
   * Returns the number of rows removed: 1 if the userId exists, 0 if not.
   */
  @Override
  public int delete(final TUser user) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      int _total = 0;
      _total +=this.__deletionAdapterOfTUser.handle(user);
      this.__db.setTransactionSuccessful();
      return _total;
    } finally {
      this.__db.endTransaction();
    }
  }
  
  /**
   * The returned total counts only rows that existed. For example, deleting three users of which
   * one is absent returns 2.
   */
  @Override
  public int delete(final List<TUser> users) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      int _total = 0;
      _total +=this.__deletionAdapterOfTUser.handleMultiple(users);
      this.__db.setTransactionSuccessful();
      return _total;
    } finally {
      this.__db.endTransaction();
    }
  }
  
  /**
   * Returns 1 if a row with this userId was rewritten and 0 if none exists. A missing row is not
   * inserted.
   */
  @Override
  public int update(final TUser user) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      int _total = 0;
      _total +=this.__updateAdapterOfTUser.handle(user);
      this.__db.setTransactionSuccessful();
      return _total;
    } finally {
      this.__db.endTransaction();
    }
  }
  
  /**
   * Every element is updated inside one transaction. The total counts only rows that matched, and
   * an abort rolls back the earlier ones too.
   */
  @Override
  public int update(final List<TUser> users) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      int _total = 0;
      _total +=this.__updateAdapterOfTUser.handleMultiple(users);
      this.__db.setTransactionSuccessful();
      return _total;
    } finally {
      this.__db.endTransaction();
    }
  }
  
  /**
   * Returns null when no row matches. Because userId is the key of the `user` table, at most one
   * row is read.
   */
  @Override
  public TUser selectByUserId(final long userId) {
    final String _sql = "SELECT * FROM user WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    this.__db.assertNotSuspendingTransaction();
    // The column lookups below throw if the result lacks any expected column, so the `user` table
    // schema and these names must stay in step.
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfChatNo = CursorUtil.getColumnIndexOrThrow(_cursor, "chatNo");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfJob = CursorUtil.getColumnIndexOrThrow(_cursor, "job");
      final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfCharmLvl = CursorUtil.getColumnIndexOrThrow(_cursor, "charmLvl");
      final int _cursorIndexOfIsCertified = CursorUtil.getColumnIndexOrThrow(_cursor, "isCertified");
      final int _cursorIndexOfIsCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "isCharged");
      final TUser _result;
      if(_cursor.moveToFirst()) {
        _result = new TUser();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _result.setNickName(_tmpNickName);
        final String _tmpChatNo;
        _tmpChatNo = _cursor.getString(_cursorIndexOfChatNo);
        _result.setChatNo(_tmpChatNo);
        final String _tmpPortrait;
        _tmpPortrait = _cursor.getString(_cursorIndexOfPortrait);
        _result.setPortrait(_tmpPortrait);
        final int _tmpGender;
        // gender, level and charmLvl are primitives, so a NULL in those columns reads back as 0.
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _result.setGender(_tmpGender);
        final String _tmpSign;
        _tmpSign = _cursor.getString(_cursorIndexOfSign);
        _result.setSign(_tmpSign);
        final String _tmpRegion;
        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        _result.setRegion(_tmpRegion);
        final Long _tmpBirthday;
        // getLong on a NULL column returns 0, so the NULL check is needed to keep "no birthday"
        // distinct from 0. star is handled the same way below.
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        _result.setBirthday(_tmpBirthday);
        final String _tmpJob;
        _tmpJob = _cursor.getString(_cursorIndexOfJob);
        _result.setJob(_tmpJob);
        final Integer _tmpStar;
        if (_cursor.isNull(_cursorIndexOfStar)) {
          _tmpStar = null;
        } else {
          _tmpStar = _cursor.getInt(_cursorIndexOfStar);
        }
        _result.setStar(_tmpStar);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _result.setRemark(_tmpRemark);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _result.setLevel(_tmpLevel);
        final int _tmpCharmLvl;
        _tmpCharmLvl = _cursor.getInt(_cursorIndexOfCharmLvl);
        _result.setCharmLvl(_tmpCharmLvl);
        final boolean _tmpIsCertified;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCertified);
        _tmpIsCertified = _tmp != 0;
        _result.setIsCertified(_tmpIsCertified);
        final boolean _tmpIsCharged;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCharged);
        _tmpIsCharged = _tmp_1 != 0;
        _result.setIsCharged(_tmpIsCharged);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // close() and release() run even when a read throws. The pooled statement must not be used
      // after release().
      _cursor.close();
      _statement.release();
    }
  }
  
  /**
   * pageIndex is bound unchanged as the OFFSET, so it counts rows, not pages. For example,
   * pageSize 20 with pageIndex 40 returns rows 41 to 60. A negative LIMIT in SQLite means no
   * limit.
   */
  @Override
  public List<TUser> selectByPage(final long pageSize, final long pageIndex) {
    final String _sql = "SELECT * FROM user LIMIT (?) OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageIndex);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfChatNo = CursorUtil.getColumnIndexOrThrow(_cursor, "chatNo");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfJob = CursorUtil.getColumnIndexOrThrow(_cursor, "job");
      final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfCharmLvl = CursorUtil.getColumnIndexOrThrow(_cursor, "charmLvl");
      final int _cursorIndexOfIsCertified = CursorUtil.getColumnIndexOrThrow(_cursor, "isCertified");
      final int _cursorIndexOfIsCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "isCharged");
      // The list is sized from the cursor's row count, so it does not grow during the loop. An
      // offset past the end yields an empty list.
      final List<TUser> _result = new ArrayList<TUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TUser _item;
        _item = new TUser();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _item.setNickName(_tmpNickName);
        final String _tmpChatNo;
        _tmpChatNo = _cursor.getString(_cursorIndexOfChatNo);
        _item.setChatNo(_tmpChatNo);
        final String _tmpPortrait;
        _tmpPortrait = _cursor.getString(_cursorIndexOfPortrait);
        _item.setPortrait(_tmpPortrait);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpSign;
        _tmpSign = _cursor.getString(_cursorIndexOfSign);
        _item.setSign(_tmpSign);
        final String _tmpRegion;
        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        _item.setRegion(_tmpRegion);
        final Long _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        _item.setBirthday(_tmpBirthday);
        final String _tmpJob;
        _tmpJob = _cursor.getString(_cursorIndexOfJob);
        _item.setJob(_tmpJob);
        final Integer _tmpStar;
        if (_cursor.isNull(_cursorIndexOfStar)) {
          _tmpStar = null;
        } else {
          _tmpStar = _cursor.getInt(_cursorIndexOfStar);
        }
        _item.setStar(_tmpStar);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final int _tmpCharmLvl;
        _tmpCharmLvl = _cursor.getInt(_cursorIndexOfCharmLvl);
        _item.setCharmLvl(_tmpCharmLvl);
        final boolean _tmpIsCertified;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCertified);
        _tmpIsCertified = _tmp != 0;
        _item.setIsCertified(_tmpIsCertified);
        final boolean _tmpIsCharged;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCharged);
        _tmpIsCharged = _tmp_1 != 0;
        _item.setIsCharged(_tmpIsCharged);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  
  /**
   * Returns which of the given ids exist in the table. The result holds each matching row once, so
   * repeated input ids come back only once, and its order is not tied to the input order.
   */
  @Override
  public List<Long> filterUserIds(final List<Long> userIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT user.userId FROM user WHERE userId ");
    _stringBuilder.append(" IN (");
    final int _inputSize = userIds.size();
    // One placeholder is added per element. For example, three ids give "IN (?,?,?)". Each id is a
    // separate bound parameter, so the list length is capped by SQLite's host-parameter limit. An
    // empty list gives "IN ()", which matches nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : userIds) {
      // A null id is bound as SQL NULL. `userId IN (NULL)` is never true, so null elements never
      // appear in the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item_1;
        // Column 0 is the only selected column, userId. The null branch mirrors the boxed return
        // type.
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getLong(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  
  /**
   * Loads the full rows for the given ids. Missing ids are skipped silently, so the result can be
   * shorter than the input, and duplicates in the input do not duplicate rows.
   */
  @Override
  public List<TUser> selectByUserIds(final List<Long> userIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM user WHERE user.userId ");
    _stringBuilder.append(" IN(");
    final int _inputSize = userIds.size();
    // The placeholder count must equal the number of bound values. _argIndex starts at 1 because
    // SQLite parameters are 1-based.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : userIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop, not for every row.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfChatNo = CursorUtil.getColumnIndexOrThrow(_cursor, "chatNo");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfJob = CursorUtil.getColumnIndexOrThrow(_cursor, "job");
      final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfCharmLvl = CursorUtil.getColumnIndexOrThrow(_cursor, "charmLvl");
      final int _cursorIndexOfIsCertified = CursorUtil.getColumnIndexOrThrow(_cursor, "isCertified");
      final int _cursorIndexOfIsCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "isCharged");
      final List<TUser> _result = new ArrayList<TUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TUser _item_1;
        _item_1 = new TUser();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item_1.setUserId(_tmpUserId);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _item_1.setNickName(_tmpNickName);
        final String _tmpChatNo;
        _tmpChatNo = _cursor.getString(_cursorIndexOfChatNo);
        _item_1.setChatNo(_tmpChatNo);
        final String _tmpPortrait;
        _tmpPortrait = _cursor.getString(_cursorIndexOfPortrait);
        _item_1.setPortrait(_tmpPortrait);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item_1.setGender(_tmpGender);
        final String _tmpSign;
        _tmpSign = _cursor.getString(_cursorIndexOfSign);
        _item_1.setSign(_tmpSign);
        final String _tmpRegion;
        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        _item_1.setRegion(_tmpRegion);
        final Long _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        _item_1.setBirthday(_tmpBirthday);
        final String _tmpJob;
        _tmpJob = _cursor.getString(_cursorIndexOfJob);
        _item_1.setJob(_tmpJob);
        final Integer _tmpStar;
        if (_cursor.isNull(_cursorIndexOfStar)) {
          _tmpStar = null;
        } else {
          _tmpStar = _cursor.getInt(_cursorIndexOfStar);
        }
        _item_1.setStar(_tmpStar);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item_1.setRemark(_tmpRemark);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item_1.setLevel(_tmpLevel);
        final int _tmpCharmLvl;
        _tmpCharmLvl = _cursor.getInt(_cursorIndexOfCharmLvl);
        _item_1.setCharmLvl(_tmpCharmLvl);
        final boolean _tmpIsCertified;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCertified);
        _tmpIsCertified = _tmp != 0;
        _item_1.setIsCertified(_tmpIsCertified);
        final boolean _tmpIsCharged;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCharged);
        _tmpIsCharged = _tmp_1 != 0;
        _item_1.setIsCharged(_tmpIsCharged);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
