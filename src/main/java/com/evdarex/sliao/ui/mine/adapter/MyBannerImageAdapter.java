package com.evdarex.sliao.ui.mine.adapter;

import com.youth.banner.adapter.BannerImageAdapter;

import java.util.List;

/**
 * An image banner adapter that hands out the data it shows.
 */
public abstract class MyBannerImageAdapter<T> extends BannerImageAdapter<T> {

    public MyBannerImageAdapter(List<T> datas) {
        super(datas);
    }

    public List<T> getDatas() {
        return mDatas;
    }
}
