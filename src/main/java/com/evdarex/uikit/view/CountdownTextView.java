package com.evdarex.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evdarex.uikit.R;

/**
 * Text that counts down whole seconds (uikit_countdownSeconds, 60 by default) after start. While
 * counting it is disabled, takes no clicks and shows the generator's text; when the count ends or
 * stop is called, it shows the text it had before start again.
 */
public class CountdownTextView extends AppCompatTextView {

    private final int mTotalSeconds;
    private final Runnable mTickRunnable = this::tick;

    private CountdownTextGenerator mGenerator = view -> view.getCurrentSecond() + "s";
    private CharSequence mRecordText;
    private int mCurrentSecond;
    private boolean isCounting = false;

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CountdownTextView);
        mTotalSeconds = ta.getInteger(R.styleable.CountdownTextView_uikit_countdownSeconds, 60);
        ta.recycle();
    }

    public void setCountdownTextGenerator(CountdownTextGenerator generator) {
        mGenerator = generator;
    }

    /**
     * Starting again while counting restarts from the full count.
     */
    public void start() {
        if (!isCounting) {
            mRecordText = getText();
            isCounting = true;
        }
        removeCallbacks(mTickRunnable);
        mCurrentSecond = mTotalSeconds;
        setEnabled(false);
        setText(mGenerator.generate(this));
        postDelayed(mTickRunnable, 1000);
    }

    public void stop() {
        removeCallbacks(mTickRunnable);
        if (isCounting) {
            isCounting = false;
            mCurrentSecond = 0;
            setText(mRecordText);
            setEnabled(true);
        }
    }

    public int getCurrentSecond() {
        return mCurrentSecond;
    }

    /**
     * The text shown before the countdown started.
     */
    public CharSequence getRecordText() {
        return isCounting ? mRecordText : getText();
    }

    @Override
    public boolean performClick() {
        if (isCounting) {
            return false;
        }
        return super.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isCounting) {
            removeCallbacks(mTickRunnable);
            postDelayed(mTickRunnable, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTickRunnable);
    }

    private void tick() {
        mCurrentSecond--;
        if (mCurrentSecond <= 0) {
            stop();
        } else {
            setText(mGenerator.generate(this));
            postDelayed(mTickRunnable, 1000);
        }
    }

    public interface CountdownTextGenerator {
        CharSequence generate(CountdownTextView view);
    }
}
