/*
 * Keeps one shared repository for search history that subscribes to SearchHistoryProxy's event bus
 * and re-posts every SearchHistoryChangedEvent on the bus from getEventBus(), so listeners can
 * register here rather than with the proxy.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.SearchHistoryChangedEvent;
import com.evdarex.datacenter.proxy.SearchHistoryProxy;

import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索历史数据，SearchHistoryProxy的事件在本仓库的总线上转发
 */
public class SearchHistoryRepository extends BaseRepository {
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile SearchHistoryRepository sInstance;

    private SearchHistoryRepository() {
        SearchHistoryProxy.getInstance().getEventBus().register(this);
    }

    public static SearchHistoryRepository getInstance() {
        if (sInstance == null) {
            synchronized (SearchHistoryRepository.class) {
                if (sInstance == null) {
                    sInstance = new SearchHistoryRepository();
                }
            }
        }
        return sInstance;
    }

    @Subscribe
    public void onSearchHistoryChanged(SearchHistoryChangedEvent event) {
        getEventBus().post(event);
    }
}
