// Stand-in for Baidu search's PoiResult: one page of places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    final List<PoiInfo> mPois = new ArrayList<>();
    int mTotalPoiNum;

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }

    public int getTotalPoiNum() {
        return mTotalPoiNum;
    }
}
