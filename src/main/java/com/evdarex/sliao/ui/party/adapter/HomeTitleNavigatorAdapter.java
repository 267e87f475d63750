/*
 * Supplies a tab navigator with one clickable title per item of a private list, plus one line
 * indicator, and leaves the styling of both to subclass hooks. setListData replaces the list and
 * calls notifyDataSetChanged; the navigator then asks getCount, builds a title through
 * getTitleView for each index, and gets its indicator from getIndicator. A tap on a title goes to
 * the single listener from addItemOnClickListener, along with that title's index.
 */
package com.evdarex.sliao.ui.party.adapter;

import android.content.Context;
import android.view.View;

import com.evdarex.sliao.magicindicator.CommonNavigatorAdapter;
import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigator adapter with one SimplePagerTitleView per item and a line indicator; subclasses style
 * both.
 */
public abstract class HomeTitleNavigatorAdapter<T> extends CommonNavigatorAdapter {
    private final List<T> mListData = new ArrayList<>();
    private OnItemClickListener mListener;

    /**
     * Copies the given items instead of keeping the caller's list; null just empties it, so the
     * navigator then shows no titles.
     */
    public void setListData(List<T> listData) {
        mListData.clear();
        if (listData != null) {
            mListData.addAll(listData);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener, and returns this so that calls can be chained.
     */
    public HomeTitleNavigatorAdapter<T> addItemOnClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public SimplePagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        getTitleViewConvert(titleView, mListData.get(index));
        // The listener is read at tap time, so one set after the titles were built still gets the
        // clicks; index is the position when the title was built.
        titleView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(v, index);
            }
        });
        return titleView;
    }

    @Override
    public LinePagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Set before the hook runs, so a subclass can still change the mode inside
        // getIndicatorConvert.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        getIndicatorConvert(indicator);
        return indicator;
    }

    public abstract void getTitleViewConvert(SimplePagerTitleView simplePagerTitleView, T item);

    public abstract void getIndicatorConvert(LinePagerIndicator indicator);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
