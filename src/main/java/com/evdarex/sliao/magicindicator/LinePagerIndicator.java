/*
 * Draws one rounded rectangle along the bottom edge of the view, with its ends interpolated
 * between the current title and the next one by the scroll offset. CommonNavigator hands it the
 * title row, and the pager callbacks set the position and offset before each redraw.
 */
package com.evdarex.sliao.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

/**
 * A rounded line under the selected title that follows the pager while it scrolls. In
 * MODE_MATCH_EDGE the line spans the whole title; in MODE_EXACTLY it has the set width, centred
 * under the title.
 */
public class LinePagerIndicator extends View {
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * There is no value 1; any mode other than MODE_EXACTLY spans the title edges.
     */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    /**
     * Defaults to 0, which gives square corners.
     */
    private float mRoundRadius;
    private List<Integer> mColors;
    private ViewGroup mTitleContainer;
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // Defaults are 3 dp high and 10 dp wide, converted to pixels by the screen density.
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    /**
     * One colour per page, taken in turn; a single colour serves every page.
     */
    public void setColors(Integer... colors) {
        // Arrays.asList wraps the varargs array without copying it.
        mColors = Arrays.asList(colors);
        invalidate();
    }

    void setTitleContainer(ViewGroup titleContainer) {
        mTitleContainer = titleContainer;
    }

    public void onPageScrolled(int position, float positionOffset) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        mPosition = position;
        mPositionOffset = 0;
        invalidate();
    }

    private float lineLeft(View title) {
        // Example in MODE_EXACTLY: a title with left 100, width 80 and a line width of 30 gives
        // left 100 + 25 = 125 and right 100 + 55 = 155.
        return mMode == MODE_EXACTLY ? title.getLeft() + (title.getWidth() - mLineWidth) / 2 : title.getLeft();
    }

    private float lineRight(View title) {
        return mMode == MODE_EXACTLY ? title.getLeft() + (title.getWidth() + mLineWidth) / 2 : title.getRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing when no container is set or the position is past the last title.
        if (mTitleContainer == null || mPosition >= mTitleContainer.getChildCount()) {
            return;
        }
        View current = mTitleContainer.getChildAt(mPosition);
        // On the last title, next is the same view as current, so the line stops there.
        View next = mTitleContainer.getChildAt(Math.min(mPosition + 1, mTitleContainer.getChildCount() - 1));
        // Example: an offset of 0.5 moving from a left of 100 to 200 puts left at 150.
        float left = lineLeft(current) + (lineLeft(next) - lineLeft(current)) * mPositionOffset;
        float right = lineRight(current) + (lineRight(next) - lineRight(current)) * mPositionOffset;
        if (mColors != null && !mColors.isEmpty()) {
            // Colours cycle by page; with two colours, page 3 uses index 1.
            mPaint.setColor(mColors.get(mPosition % mColors.size()));
        }
        mLineRect.set(left, getHeight() - mLineHeight, right, getHeight());
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }
}
