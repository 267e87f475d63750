/*
 * Custom view whose only state is mToggleOn: a click flips it, redraws and then notifies the
 * listener, while onDraw picks the track colour and the knob side from it. The view sizes itself
 * to 50 by 30 dp unless the parent's measure spec says otherwise.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evdarex.uikit.util.SizeUtils;

/**
 * iOS-style switch: a rounded track with a round knob. A tap flips the state and tells the
 * listener; setToggleOn and setToggleOff change the state without telling it. While disabled, taps
 * do nothing.
 */
public class IosLikeToggleButton extends View {
    private static final int COLOR_ON = 0xFF3E9CFF;
    private static final int COLOR_OFF = 0xFFE5E5E5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mToggleOn = false;
    private OnToggleChanged mListener;

    public IosLikeToggleButton(Context context) {
        this(context, null);
    }

    public IosLikeToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IosLikeToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The click listener is set in the constructor, so calling setOnClickListener from outside
        // replaces it and the view stops toggling.
        setOnClickListener(v -> {
            mToggleOn = !mToggleOn;
            invalidate();
            if (mListener != null) {
                mListener.onToggle(mToggleOn);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 50dp by 30dp default for wrap_content, uses an exact size as
        // given, and caps the default at an AT_MOST limit.
        setMeasuredDimension(resolveSize(SizeUtils.dp2px(50), widthMeasureSpec),
                resolveSize(SizeUtils.dp2px(30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // The track is a rounded rectangle with an end radius of half the height; the knob is
        // inset by a fifteenth of the height, e.g. a 30px-high view gives radius 15, inset 2 and a
        // knob of radius 13 centred 15px from the left when off or from the right when on.
        float radius = height / 2;
        mPaint.setColor(mToggleOn ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float inset = height / 15;
        canvas.drawCircle(mToggleOn ? width - radius : radius, radius, radius - inset, mPaint);
    }

    public boolean isToggleOn() {
        return mToggleOn;
    }

    public void setToggleOn() {
        mToggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        mToggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
