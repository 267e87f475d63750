package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * note: 为了解决在 ScrollView 中使用 horizontal scroll 的触摸事件冲突问题。
 */
public class MyScrollView extends NestedScrollView {

    private float mDownPosX = 0;
    private float mDownPosY = 0;

    public MyScrollView(@NonNull Context context) {
        this(context, null);
    }

    public MyScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public MyScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false on a move whose horizontal distance from the down point is larger than its
     * vertical distance leaves the gesture to the child, so a horizontal scroller inside keeps it.
     * Equal distances go to NestedScrollView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down event records the start point. Every later move is measured from
                // there, not from the previous move.
                mDownPosX = x;
                mDownPosY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final float mDeltaX = Math.abs(x - mDownPosX);
                final float mDeltaY = Math.abs(y - mDownPosY);
                //当滑动的水平距离大于垂直距离的时候，交自己子View自己处理滑动事件
                if (mDeltaX > mDeltaY) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
