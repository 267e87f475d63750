package com.evdarex.uikit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.evdarex.uikit.R;

/**
 * A ring that fills clockwise from the top over a duration in seconds (uikit_duration, 10 by
 * default). Progress is the filled fraction, 0 to 1.
 */
public class CircleProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final ValueAnimator mAnimator = new ValueAnimator();

    private float mDuration;
    private float mProgress = 0f;

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
        mPaint.setColor(ta.getColor(R.styleable.CircleProgress_uikit_progressColor, Color.WHITE));
        mPaint.setStrokeWidth(ta.getDimension(R.styleable.CircleProgress_uikit_progressWidth,
                2 * getResources().getDisplayMetrics().density));
        mDuration = ta.getFloat(R.styleable.CircleProgress_uikit_duration, 10f);
        ta.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    /**
     * The time for a full ring, in seconds.
     */
    public void setDuration(float duration) {
        mDuration = duration;
    }

    /**
     * Sets the filled fraction without running; a value outside 0 to 1, or not finite, is taken
     * as 0 or 1.
     */
    public void setProgress(float progress) {
        mAnimator.cancel();
        mProgress = Float.isNaN(progress) ? 0f : Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /**
     * Runs from the current progress to full, in the time left of the duration.
     */
    public void resume() {
        mAnimator.cancel();
        float left = 1f - mProgress;
        if (left <= 0f || !(mDuration > 0f) || Float.isInfinite(mDuration)) {
            return;
        }
        mAnimator.setFloatValues(mProgress, 1f);
        mAnimator.setDuration((long) (mDuration * 1000 * left));
        mAnimator.start();
    }

    public void pause() {
        mAnimator.cancel();
    }

    public void restart() {
        setProgress(0f);
        resume();
    }

    public void stop() {
        setProgress(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2f;
        mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(mOval, -90f, 360f * mProgress, false, mPaint);
    }
}
