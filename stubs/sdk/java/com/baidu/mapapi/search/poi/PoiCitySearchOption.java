// Stand-in for Baidu search's PoiCitySearchOption: city, keyword and page of a search.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String mCity;
    String mKeyword;
    int mPageNum;
    int mPageCapacity = 10;
    boolean mCityLimit = true;

    public PoiCitySearchOption city(String city) {
        mCity = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        mPageNum = pageNum;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        mPageCapacity = pageCapacity;
        return this;
    }

    public PoiCitySearchOption cityLimit(boolean cityLimit) {
        mCityLimit = cityLimit;
        return this;
    }

    /**
     * Ignored here, whereas Baidu uses scope to choose between basic and detailed results.
     */
    public PoiCitySearchOption scope(int scope) {
        return this;
    }
}
