/*
 * Implements the empty group-list DAO and keeps only the database passed to its constructor.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.RoomDatabase;

public final class IMGroupListDao_Impl implements IMGroupListDao {
  private final RoomDatabase __db;

  public IMGroupListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
