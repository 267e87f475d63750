package com.evdarex.uikit.util;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

/**
 * Lets a view be dragged by touch while enabled, kept inside bounds given in screen coordinates.
 * A touch that does not move past the touch slop stays a plain click.
 */
public class DragHelper {

    private final View mView;
    private final RectF mBounds;
    private int mTouchSlop;

    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean isDragging = false;

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener mTouchListener = (v, event) -> {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = v.getX();
                mDownY = v.getY();
                isDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!isDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    isDragging = true;
                    // The view's own handling is cancelled, so no click follows the drag.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (isDragging) {
                    moveTo(v, mDownX + dx, mDownY + dy);
                }
                return isDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean consumed = isDragging;
                isDragging = false;
                return consumed;
            default:
                return isDragging;
        }
    };

    public DragHelper(@NonNull View view, @NonNull RectF bounds) {
        mView = view;
        mBounds = bounds;
        mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public void enable() {
        mView.setOnTouchListener(mTouchListener);
    }

    public void disable() {
        mView.setOnTouchListener(null);
        isDragging = false;
    }

    private void moveTo(View v, float x, float y) {
        // The bounds are on screen; the view's x and y are in its parent, so the parent's screen
        // offset is taken off.
        int[] parentLocation = new int[2];
        if (v.getParent() instanceof View) {
            ((View) v.getParent()).getLocationOnScreen(parentLocation);
        }
        float minX = mBounds.left - parentLocation[0];
        float maxX = mBounds.right - parentLocation[0] - v.getWidth();
        float minY = mBounds.top - parentLocation[1];
        float maxY = mBounds.bottom - parentLocation[1] - v.getHeight();
        v.setX(Math.max(minX, Math.min(x, maxX)));
        v.setY(Math.max(minY, Math.min(y, maxY)));
    }
}
