/*
 * Parses the datacenter/province_city.json asset into a list of ProvinceCityBean with Gson on the
 * first getData call and caches it. The class keeps one instance, built with double-checked
 * locking, so every caller receives the same cached list.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.ResourceUtils;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 省份城市代理类，数据来自assets中的datacenter/province_city.json
 */
public class ProvinceCityProxy extends BaseProxy {

    /**
     * The field is volatile so the unlocked first null check never sees a partly built instance.
     */
    private static volatile ProvinceCityProxy sInstance;

    private List<ProvinceCityBean> mData;
    private final Object mDataLock = new Object();

    private ProvinceCityProxy() {
    }

    public static ProvinceCityProxy getInstance() {
        if (sInstance == null) {
            synchronized (ProvinceCityProxy.class) {
                if (sInstance == null) {
                    sInstance = new ProvinceCityProxy();
                }
            }
        }
        return sInstance;
    }

    public List<ProvinceCityBean> getData() {
        synchronized (mDataLock) {
            if (mData == null) {
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds ProvinceCityBean items rather than generic maps.
                mData = new Gson().fromJson(ResourceUtils.readAssets2String("datacenter/province_city.json", "UTF-8"),
                        new TypeToken<List<ProvinceCityBean>>() {}.getType());
            }
            return mData;
        }
    }
}
