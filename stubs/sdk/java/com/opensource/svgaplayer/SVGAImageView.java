// Stand-in for SVGAPlayer's SVGAImageView: an ImageView that steps through the frames of its video item on the main thread and reports them to the callback, drawing nothing.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;
    private SVGAVideoEntity mVideoItem;
    private SVGACallback mCallback;
    private int mLoops;
    private int mLoopsPlayed;
    private int mFrame;
    private boolean mIsAnimating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
        mFrame = 0;
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public boolean isAnimating() {
        return mIsAnimating;
    }

    public void startAnimation() {
        play(0);
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    public void stopAnimation(boolean clear) {
        boolean wasAnimating = halt();
        if (clear) {
            mVideoItem = null;
            setImageDrawable(null);
        }
        if (wasAnimating && mCallback != null) {
            mCallback.onFinished();
        }
    }

    public void clear() {
        halt();
        mVideoItem = null;
        setImageDrawable(null);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        if (mVideoItem == null) {
            return;
        }
        if (halt() && mCallback != null) {
            mCallback.onPause();
        }
        mFrame = Math.max(0, Math.min(frame, mVideoItem.mFrames - 1));
        if (andPlay) {
            play(mFrame);
        }
    }

    public void stepToPercentage(double percentage, boolean andPlay) {
        if (mVideoItem != null) {
            stepToFrame((int) (percentage * mVideoItem.mFrames), andPlay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        halt();
    }

    private boolean halt() {
        boolean wasAnimating = mIsAnimating;
        mIsAnimating = false;
        mHandler.removeCallbacks(mTick);
        return wasAnimating;
    }

    private void play(int fromFrame) {
        halt();
        if (mVideoItem == null) {
            return;
        }
        mFrame = fromFrame;
        mLoopsPlayed = 0;
        mIsAnimating = true;
        mHandler.post(mTick);
    }

    private void tick() {
        if (!mIsAnimating || mVideoItem == null) {
            return;
        }
        int frames = mVideoItem.mFrames;
        long frameTime = 1000L / mVideoItem.mFPS;
        if (mCallback != null) {
            mCallback.onStep(mFrame, (mFrame + 1) / (double) frames);
        }
        if (mFrame + 1 < frames) {
            mFrame++;
            mHandler.postDelayed(mTick, frameTime);
            return;
        }
        mLoopsPlayed++;
        if (mLoops > 0 && mLoopsPlayed >= mLoops) {
            mIsAnimating = false;
            if (mCallback != null) {
                mCallback.onFinished();
            }
            return;
        }
        mFrame = 0;
        if (mCallback != null) {
            mCallback.onRepeat();
        }
        mHandler.postDelayed(mTick, frameTime);
    }
}
