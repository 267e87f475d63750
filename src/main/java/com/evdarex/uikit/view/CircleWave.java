/*
 * Draws expanding, fading rings driven by one repeating animator whose value is a shared phase
 * from 0 to 1 every three seconds. The three rings are offset by a third of a cycle each, so as
 * one ring reaches the edge the next restarts at the minimum radius. Nothing is drawn unless the
 * animator is running.
 */
package com.evdarex.uikit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.evdarex.uikit.R;

/**
 * Circles that spread from uikit_waveMinRadius to the edge of the view and fade out, three at a
 * time, while running.
 */
public class CircleWave extends View {
    private static final int WAVE_COUNT = 3;
    private static final long WAVE_DURATION = 3000L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mColor;
    private final float mMinRadius;
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);

    /**
     * Latest animated value, from 0 to 1, read by onDraw.
     */
    private float mPhase = 0f;

    public CircleWave(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleWave);
        mColor = ta.getColor(R.styleable.CircleWave_uikit_waveColor, Color.WHITE);
        mMinRadius = ta.getDimension(R.styleable.CircleWave_uikit_waveMinRadius, 0f);
        ta.recycle();
        mPaint.setStyle(Paint.Style.FILL);
        mAnimator.setDuration(WAVE_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    /**
     * Starts the waves again from the centre.
     */
    public void restart() {
        mAnimator.cancel();
        mPhase = 0f;
        mAnimator.start();
    }

    public void stop() {
        mAnimator.cancel();
        mPhase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After stop or detach the view draws nothing at all.
        if (!mAnimator.isRunning()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Largest radius that still fits inside the view.
        float maxRadius = Math.min(cx, cy);
        for (int i = 0; i < WAVE_COUNT; i++) {
            // Example: at phase 0.5 the rings sit at fractions 0.5, 0.833 and 0.167; the modulo
            // sends a ring back to the minimum radius once it passes 1.
            float fraction = (mPhase + (float) i / WAVE_COUNT) % 1f;
            mPaint.setColor(mColor);
            // Scales the colour's own alpha, so a ring is strongest at the minimum radius and
            // invisible at the edge; setColor comes first so each ring starts from the full alpha
            // again.
            mPaint.setAlpha((int) (Color.alpha(mColor) * (1f - fraction)));
            canvas.drawCircle(cx, cy, mMinRadius + (maxRadius - mMinRadius) * fraction, mPaint);
        }
    }
}
