/*
 * Grows the top view while the user drags down past the top of the content. onTouchEvent measures
 * the drag only while getScrollY() is 0, raises the top view's layout height, and consumes those
 * moves. On up or cancel it animates the height back to the value given by setTopViewHeight. The
 * start point is kept in mStartY across moves and reset on each release.
 */
package com.evdarex.sliao.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * Scroll view whose top view (the first child of its content) grows while the content is pulled
 * down at the top, and springs back to its set height on release.
 */
public class PullToZoomScrollView extends NestedScrollView {

    private int mTopViewHeight;
    /**
     * -1 means no drag start has been recorded yet. It is set on the first move seen at the top,
     * not on ACTION_DOWN.
     */
    private float mStartY = -1;

    public PullToZoomScrollView(@NonNull Context context) {
        this(context, null);
    }

    public PullToZoomScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public PullToZoomScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The height in px the top view keeps at rest. Zooming stays off while it is 0.
     */
    public void setTopViewHeight(int height) {
        mTopViewHeight = height;
    }

    @Nullable
    private View getTopView() {
        // Only the first child of the first child qualifies, so the content must be a ViewGroup
        // with at least one child or no zoom happens.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            return ((ViewGroup) getChildAt(0)).getChildAt(0);
        }
        return null;
    }

    private void setTopHeight(View topView, int height) {
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        // The existing params object is changed and set again, so the view relayouts with the new
        // height.
        params.height = height;
        topView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View topView = getTopView();
        if (topView != null && mTopViewHeight > 0) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Zooming only starts once the content is scrolled fully to the top.
                    if (getScrollY() == 0) {
                        if (mStartY < 0) {
                            mStartY = ev.getY();
                        }
                        // Half of the finger's travel goes into the zoom.
                        float delta = (ev.getY() - mStartY) / 2;
                        if (delta > 0) {
                            // Example: rest height 300, finger 80px below the start gives delta 40
                            // and height 340.
                            setTopHeight(topView, mTopViewHeight + (int) delta);
                            // Consuming the move keeps the scroll view from also scrolling while
                            // the header stretches.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mStartY = -1;
                    // Only a stretched view springs back, over 200ms, from its current height down
                    // to the rest height.
                    if (topView.getLayoutParams().height > mTopViewHeight) {
                        ValueAnimator animator = ValueAnimator.ofInt(topView.getLayoutParams().height, mTopViewHeight);
                        animator.setDuration(200);
                        animator.addUpdateListener(a -> setTopHeight(topView, (int) a.getAnimatedValue()));
                        animator.start();
                    }
                    break;
                default:
                    break;
            }
        }
        // Every event still reaches NestedScrollView unless a zoom move returned above.
        return super.onTouchEvent(ev);
    }
}
