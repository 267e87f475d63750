package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.base.EventDispatcher;

/**
 * Each repository posts its changes on its own event bus.
 */
public abstract class BaseRepository extends EventDispatcher {
}
