package com.evdarex.datacenter.utils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Glide's image disk cache.
 */
public class GlideCacheUtil {
    /**
     * Glide clears its disk cache only off the main thread, so this runs on the io scheduler.
     */
    public static Single<Boolean> clearImageDiskCache() {
        return Single.fromCallable(() -> {
            Glide.get(Utils.getApp()).clearDiskCache();
            return true;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The size of the cache folder as text, for example "1.5MB".
     */
    public static String getCacheSize() {
        return FileUtils.getSize(Glide.getPhotoCacheDir(Utils.getApp()));
    }
}
