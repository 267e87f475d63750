/*
 * Parses the datacenter/city_config.json asset into a CityConfig with Gson on the first getData
 * call and caches it. The class keeps one instance, built with double-checked locking, so every
 * caller shares that cache.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.ResourceUtils;
import com.evdarex.datacenter.proxy.beans.CityConfig;
import com.google.gson.Gson;

/**
 * 城市配置代理类，数据来自assets中的datacenter/city_config.json
 */
public class CityConfigProxy extends BaseProxy {

    /**
     * The field is volatile so the unlocked first null check never sees a partly built instance.
     */
    private static volatile CityConfigProxy sInstance;

    private CityConfig mData;
    private final Object mDataLock = new Object();

    private CityConfigProxy() {
    }

    public static CityConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (CityConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new CityConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public CityConfig getData() {
        synchronized (mDataLock) {
            // If Gson yields null, as it does for an empty asset string, mData stays null and the
            // next call reads the file again.
            if (mData == null) {
                mData = new Gson().fromJson(ResourceUtils.readAssets2String("datacenter/city_config.json", "UTF-8"), CityConfig.class);
            }
            return mData;
        }
    }
}
