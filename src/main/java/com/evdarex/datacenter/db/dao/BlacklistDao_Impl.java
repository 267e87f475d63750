/*
 * Holds the database it was built with; its interface declares no queries.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.RoomDatabase;

public final class BlacklistDao_Impl implements BlacklistDao {
  private final RoomDatabase __db;

  public BlacklistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
