/*
 * Declares no queries yet, so implementations have nothing to provide.
 */
package com.evdarex.datacenter.db.dao;

public interface IMGroupListDao
{
}
