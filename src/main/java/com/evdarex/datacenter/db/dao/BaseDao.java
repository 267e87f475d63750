package com.evdarex.datacenter.db.dao;

import java.util.List;

/**
 * Writes shared by the DAOs. Inserts replace a row with the same key and return row ids; deletes
 * and updates return the number of rows changed.
 */
public interface BaseDao<T>
{
    long insert(T element);

    List<Long> insert(List<T> elements);

    int delete(T element);

    int delete(List<T> elements);

    int update(T element);

    int update(List<T> elements);
}
