/*
 * One boolean flag, true by default, decides in onInterceptTouchEvent whether touch events may
 * pass to the children.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that can keep touches from its children; the layout itself still takes them.
 */
public class ChildClickableLinearLayout extends LinearLayout {
    private boolean mChildClickable = true;

    public ChildClickableLinearLayout(Context context) {
        super(context);
    }

    public ChildClickableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildClickableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChildClickable(boolean clickable) {
        mChildClickable = clickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts the event, so while the flag is false every event goes to this
        // layout's own onTouchEvent; while it is true the default LinearLayout rule applies.
        return !mChildClickable || super.onInterceptTouchEvent(ev);
    }
}
