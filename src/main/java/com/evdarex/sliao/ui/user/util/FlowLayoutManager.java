/*
 * Places every adapter item in order in one pass, wrapping rows by width, and relies on
 * auto-measure so the RecyclerView's height follows the laid-out rows.
 */
package com.evdarex.sliao.ui.user.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out left to right and wraps to a new row when one does not fit; the height
 * follows the rows, so it suits a wrap_content RecyclerView.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass starts from scratch: all current views go to the scrap and each item is
        // fetched and placed again; pre-layout adds nothing.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0 || state.isPreLayout()) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            // Wraps only when the row already holds an item, so an item wider than the row sits
            // alone at the left; e.g. with left 0, right 300 and x 200, a 120-wide item would end
            // at 320 and moves to the next row.
            if (x + width > right && x > left) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecorated(child, x, y, x + width, y + height);
            x += width;
            // Row height is the tallest item so far in this row, and it becomes the step down to
            // the next row.
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
