package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Flow layout: children fill a row left to right and wrap when the row is full. compute stores
 * each child's Rect in the child's tag, and onLayout reads it back, so layout depends on measure
 * having run. Child params must be MarginLayoutParams or the cast throws.
 */
public class FlexBoxLayout2 extends ViewGroup {

    public FlexBoxLayout2(Context context) {
        super(context);
    }

    public FlexBoxLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexBoxLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first because compute reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int selfWidth = 0;
        int selfHeight = 0;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Right padding is taken off the limit and compute starts at left padding, so rows fit
        // between both paddings.
        Map<String, Integer> sizeMap = compute(widthSize - getPaddingRight());

        if (widthMode == MeasureSpec.EXACTLY) {
            selfWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            selfWidth = sizeMap.get("allChildWidth");
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            selfHeight = heightSize;
        } else {
            selfHeight = sizeMap.get("allChildHeight");
        }
        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {

        for (int j = 0; j < getChildCount(); j++) {
            View child = getChildAt(j);
            // The Rect was placed here by compute during onMeasure.
            Rect rect = (Rect) getChildAt(j).getTag();
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    private Map<String, Integer> compute(int widthSize) {
        int currentRight = getPaddingLeft();
        int totalHeight = getPaddingTop();

        int currentRowHeight = 0;

        boolean no_wrap = true;

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childW = childView.getMeasuredWidth();
            int childH = childView.getMeasuredHeight();
            MarginLayoutParams margin = (MarginLayoutParams) childView.getLayoutParams();

            int realW = margin.leftMargin + margin.rightMargin + childW;
            int realH = margin.topMargin + margin.bottomMargin + childH;

            // 换行
            if (currentRight + realW > widthSize) {
                // 换行
                currentRight = getPaddingLeft();
                totalHeight += currentRowHeight;
                currentRowHeight = realH;
                no_wrap = false;
            }
            currentRowHeight = Math.max(currentRowHeight, realH);
            currentRight += realW;

            int childLeft = currentRight - realW + margin.leftMargin;
            int childTop = totalHeight + margin.topMargin;
            int childRight = currentRight - margin.rightMargin;
            int childBottom = totalHeight + realH - margin.bottomMargin;
            childView.setTag(new Rect(childLeft, childTop, childRight, childBottom));
        }

        Map<String, Integer> map = new HashMap<>();
        // Single row: the width is the right edge of the last child. Example: left padding 10 plus
        // children 40 and 50 wide gives 100. After any wrap the full available width is used.
        if (no_wrap) {
            map.put("allChildWidth", currentRight);
        } else {
            map.put("allChildWidth", widthSize);
        }
        // Height is the rows above, plus the last row, plus bottom padding.
        map.put("allChildHeight", totalHeight + currentRowHeight + getPaddingBottom());
        return map;
    }
}
