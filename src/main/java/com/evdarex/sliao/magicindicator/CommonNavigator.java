/*
 * Builds a scroll view that wraps a frame stacking the title row and, above it, the adapter's
 * indicator. setAdapter registers an observer so that each data change calls init, which rebuilds
 * the titles and indicator from scratch and reselects the current index. Pager events arrive
 * through onPageScrolled and onPageSelected: the first only moves the indicator, and the second
 * also restyles every title and scrolls the chosen one into place.
 */
package com.evdarex.sliao.magicindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;

/**
 * A horizontally scrolling row of titles with the indicator drawn over them. The selected title is
 * scrolled to the scroll pivot, a fraction of the navigator's width.
 */
public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView mScrollView;
    private final LinearLayout mTitleContainer;
    private final FrameLayout mContent;
    private LinePagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    /**
     * 0.5 centres the selected title; 0 would put its centre at the left edge.
     */
    private float mScrollPivotX = 0.5f;
    /**
     * Kept across init, so a rebuild reselects the same page when that page still exists.
     */
    private int mCurrentIndex = 0;

    /**
     * Registered only with the current adapter; setAdapter takes it off the old adapter first.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContent = new FrameLayout(context);
        // WRAP_CONTENT width lets the row grow past this view, which is what makes it scrollable.
        mScrollView.addView(mContent, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContent.addView(mTitleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // With the same adapter there is no rebuild, and the observer isn't registered twice.
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Also called for a null adapter, which leaves the titles and indicator cleared.
        init();
    }

    private void init() {
        // Old views are dropped before rebuilding, so repeated notifications don't stack titles.
        mTitleContainer.removeAllViews();
        if (mIndicator != null) {
            mContent.removeView(mIndicator);
            mIndicator = null;
        }
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View titleView = mAdapter.getTitleView(getContext(), i);
            mTitleContainer.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mIndicator = mAdapter.getIndicator(getContext());
        // An adapter may give no indicator; the titles still work on their own.
        if (mIndicator != null) {
            mIndicator.setTitleContainer(mTitleContainer);
            mContent.addView(mIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // For example, index 4 with the count shrunk to 3 resets to 0. With zero titles the index
        // stays 0 and onPageSelected changes nothing visible.
        if (mCurrentIndex >= mAdapter.getCount()) {
            mCurrentIndex = 0;
        }
        onPageSelected(mCurrentIndex);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset);
        }
    }

    public void onPageSelected(int position) {
        mCurrentIndex = position;
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            // The cast holds because init adds only views from getTitleView, whose return type is
            // SimplePagerTitleView.
            SimplePagerTitleView titleView = (SimplePagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                titleView.onSelected();
            } else {
                titleView.onDeselected();
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        if (position < mTitleContainer.getChildCount()) {
            // Posted so the positions are read after the titles have been laid out.
            post(() -> {
                View titleView = mTitleContainer.getChildAt(position);
                if (titleView != null) {
                    // Example: a title at left 300 with width 100, in a navigator 400 wide with
                    // pivot 0.5, scrolls to 300 + 50 - 200 = 150. Targets below 0 or past the end
                    // are clamped by the scroll view.
                    mScrollView.smoothScrollTo((int) (titleView.getLeft() + titleView.getWidth() / 2f - getWidth() * mScrollPivotX), 0);
                }
            });
        }
    }

    /**
     * Nothing here depends on the scroll state; MagicIndicator still forwards it.
     */
    public void onPageScrollStateChanged(int state) {
    }
}
