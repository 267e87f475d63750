package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.SearchHistoryChangedEvent;
import com.evdarex.datacenter.proxy.beans.SearchHistories;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps at most 20 search entries, newest first, persisted in MMKV.
 */
public class SearchHistoryProxy extends BaseProxy {

    private static volatile SearchHistoryProxy sInstance;
    private final Object mDataLock = new Object();
    private SearchHistories mData;

    private SearchHistoryProxy() {
        restore();
    }

    public static SearchHistoryProxy getInstance() {
        if (sInstance == null) {
            synchronized (SearchHistoryProxy.class) {
                if (sInstance == null)
                    sInstance = new SearchHistoryProxy();
            }
        }
        return sInstance;
    }

    public SearchHistories getHistories() {
        synchronized (mDataLock) {
            // Hands out a copy so callers never touch the cached data outside the lock.
            return new SearchHistories(mData);
        }
    }

    public void addHistory(String content) {
        synchronized (mDataLock) {
            SearchHistories.SearchHistory searchHistory = new SearchHistories.SearchHistory();
            searchHistory.setContent(content);
            searchHistory.setTime(System.currentTimeMillis());
            mData.unshiftHistory(searchHistory);
            List<SearchHistories.SearchHistory> list = mData.getHistories();
            // Entries are added at the front, so trimming keeps the newest 20. With 21 entries,
            // the oldest one is dropped.
            if (list.size() > 20) {
                // subList is a view of the old list, so it is copied into a standalone list.
                mData.setHistories(new ArrayList<>(list.subList(0, 20)));
            }
            save();
            getEventBus().post(new SearchHistoryChangedEvent(new SearchHistories(mData)));
        }
    }

    public void clearHistories() {
        synchronized (mDataLock) {
            // Clearing an empty history writes nothing and posts no event.
            if (mData.getHistories().size() == 0)
                return;
            mData.setHistories(new ArrayList<>());
            save();
            getEventBus().post(new SearchHistoryChangedEvent(new SearchHistories(mData)));
        }
    }

    private void restore() {
        // The default keeps mData non-null even when nothing was saved.
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_search_history", SearchHistories.class, new SearchHistories());
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_search_history", mData);
    }
}
