// Stand-in for Baidu search's PoiSearch: searches the places file by city and keyword (in name or address), page by page.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.mCity == null || option.mKeyword == null) {
            return false;
        }
        String keyword = option.mKeyword.trim();
        List<PoiInfo> matches = new ArrayList<>();
        // Matches against the local places file, in file order, instead of Baidu's online search.
        for (PoiInfo info : PlaceData.load()) {
            boolean inCity = info.city.contains(option.mCity) || option.mCity.contains(info.city);
            if ((inCity || !option.mCityLimit) && (info.name.contains(keyword) || info.address.contains(keyword))) {
                matches.add(info);
            }
        }
        PoiResult result = new PoiResult();
        result.mTotalPoiNum = matches.size();
        int from = option.mPageNum * option.mPageCapacity;
        for (int i = from; i < matches.size() && i < from + option.mPageCapacity; i++) {
            result.mPois.add(matches.get(i));
        }
        if (result.mPois.isEmpty()) {
            result.error = PoiResult.ERRORNO.RESULT_NOT_FOUND;
        }
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
