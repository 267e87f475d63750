package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

/**
 * RadioGroup that wraps its buttons onto new lines. Checking behaviour is inherited from
 * RadioGroup.
 */
public class FlowRadioGroup extends RadioGroup {
    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = 0;
        int selfHeight = 0;

        // 宽度对应的尺寸、规格
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // 高度对应的尺寸、规格
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 当前行宽、高
        int lineWidth = 0;
        int lineHeight = 0;

        // Measured sizes are needed by the loop below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Children must carry MarginLayoutParams, or this cast throws.
            MarginLayoutParams margin = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + margin.leftMargin + margin.rightMargin;
            int childHeight = child.getMeasuredHeight() + margin.topMargin + margin.bottomMargin;

            if (lineWidth + childWidth + getPaddingLeft() + getPaddingRight() > widthSize) {
                selfWidth = Math.max(lineWidth, selfWidth);
                selfHeight += lineHeight;

                lineHeight = childHeight;
                lineWidth = childWidth;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last child closes the final line. With no children, the size is padding only.
            if (i == childCount - 1) {
                selfHeight += lineHeight;
                selfWidth = Math.max(lineWidth, selfWidth);
            }
        }

        selfWidth += getPaddingLeft() + getPaddingRight();
        selfHeight += getPaddingTop() + getPaddingBottom();
        // EXACTLY takes the given size. Other modes use the computed content size.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : selfWidth,
                heightMode == MeasureSpec.EXACTLY ? heightSize : selfHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int currentLeft = getPaddingLeft();
        int currentTop = getPaddingTop();

        int currentRowHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams margin = (MarginLayoutParams) child.getLayoutParams();

            // Uses the same wrap rule as onMeasure, but against the actual width r - l.
            if (currentLeft + margin.leftMargin + child.getMeasuredWidth() + margin.rightMargin + getPaddingRight() > r - l) {
                //换行
                currentLeft = getPaddingLeft();
                currentTop += currentRowHeight;

                // The new row's height starts from this child alone.
                currentRowHeight = (getChildAt(i).getMeasuredHeight() + margin.topMargin + margin.bottomMargin);
            } else {
                //不换行
                currentRowHeight = Math.max(currentRowHeight, child.getMeasuredHeight() + margin.topMargin + margin.bottomMargin);
            }
            int childLeft = currentLeft + margin.leftMargin;
            int childTop = currentTop + margin.topMargin;
            int childRight = childLeft + child.getMeasuredWidth();
            int childBottom = childTop + child.getMeasuredHeight();
            child.layout(childLeft, childTop, childRight, childBottom);

            currentLeft += margin.leftMargin + child.getMeasuredWidth() + margin.rightMargin;

        }
    }
}
