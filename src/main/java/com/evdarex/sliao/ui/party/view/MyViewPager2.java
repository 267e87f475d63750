/*
 * Wraps a ViewPager2 that fills this layout and decides, for each gesture, whether ancestors may
 * intercept it. On ACTION_DOWN it records the start point and blocks ancestor interception. On
 * each ACTION_MOVE past the touch slop it keeps the block only for a mostly horizontal move the
 * inner pager can still follow, and lifts it otherwise. It returns FrameLayout's own intercept
 * decision, so it only steers the ancestors.
 */
package com.evdarex.sliao.ui.party.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Holds a horizontal ViewPager2 that sits inside another one. While the inner pager can still
 * scroll in the swipe's direction, the parents are kept from taking the swipe.
 */
public class MyViewPager2 extends FrameLayout {
    private final ViewPager2 mViewPager2;
    private final int mTouchSlop;
    private float mInitialX;
    private float mInitialY;

    public MyViewPager2(@NonNull Context context) {
        this(context, null);
    }

    public MyViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Moves shorter than this many pixels on both axes leave the block as it is.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mViewPager2 = new ViewPager2(context);
        addView(mViewPager2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager2 getmViewPager2() {
        return mViewPager2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = e.getX();
                mInitialY = e.getY();
                // Blocks at once, so an outer pager can't take the gesture before its direction is
                // known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mInitialX;
                float dy = e.getY() - mInitialY;
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    boolean horizontal = Math.abs(dx) > Math.abs(dy);
                    // A finger moving right (dx > 0) scrolls toward earlier pages, so direction -1
                    // is asked. Example with slop 8: dx 30, dy 5 counts as horizontal, and on the
                    // first page canScrollHorizontally(-1) is false, so the block is lifted and
                    // the outer pager may take the swipe; a mostly vertical move always lifts it.
                    getParent().requestDisallowInterceptTouchEvent(horizontal && mViewPager2.canScrollHorizontally(dx > 0 ? -1 : 1));
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }
}
