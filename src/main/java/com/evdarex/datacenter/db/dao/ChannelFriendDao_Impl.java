/*
 * Implements a DAO that has no methods, so it only keeps the database it was given.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.RoomDatabase;

public final class ChannelFriendDao_Impl implements ChannelFriendDao {
  private final RoomDatabase __db;

  public ChannelFriendDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
