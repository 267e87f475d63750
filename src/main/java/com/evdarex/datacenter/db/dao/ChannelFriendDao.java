/*
 * Declares no methods, so its Room implementation only stores the database.
 */
package com.evdarex.datacenter.db.dao;

public interface ChannelFriendDao
{
}
