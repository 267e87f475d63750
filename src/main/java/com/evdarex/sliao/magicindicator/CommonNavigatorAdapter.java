package com.evdarex.sliao.magicindicator;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;

/**
 * Supplies the titles and the indicator of a CommonNavigator; notifyDataSetChanged rebuilds them.
 */
public abstract class CommonNavigatorAdapter {
    private final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract SimplePagerTitleView getTitleView(Context context, int index);

    /**
     * May return null for a navigator without an indicator.
     */
    public abstract LinePagerIndicator getIndicator(Context context);

    public final void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }
}
