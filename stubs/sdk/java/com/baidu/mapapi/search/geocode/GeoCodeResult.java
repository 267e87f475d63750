// Stand-in for Baidu search's GeoCodeResult (address to coordinates).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
