// Stand-in for Baidu search's ReverseGeoCodeResult: the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    String mAddress;

    public String getAddress() {
        return mAddress;
    }
}
