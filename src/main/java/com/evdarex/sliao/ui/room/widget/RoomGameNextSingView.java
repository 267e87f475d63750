package com.evdarex.sliao.ui.room.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

/**
 * Shows a continuous stream of images. A new one is added every 300 ms and each slides from -48dp
 * to 144dp over 1500 ms, so about five are on screen at once.
 */
public class RoomGameNextSingView extends RelativeLayout {
    private final String tag = "image_view_next";
    private AnimatorSet mAnimatorSet;
    private Runnable myRunable;

    public RoomGameNextSingView(Context context) {
        super(context);
        init();
    }

    public RoomGameNextSingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoomGameNextSingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The runnable reschedules itself. The loop runs until removeCallbacks is called.
        myRunable = () -> {
            addImageView();
            postDelayed(myRunable, 300);
        };
        // The stream starts in the constructor, before the view is attached or shown.
        addImageView();
        postDelayed(myRunable, 300);
    }

    private void addImageView() {
        ImageView view = new ImageView(getContext());
        view.setImageResource(R.mipmap.app_room_sing_next_item);
        view.setTag(tag);
        addView(view);
        // finalScale is the ending alpha, not a scale factor.
        setZoom(view, 0.2f);
    }

    private void setZoom(View view, float finalScale) {
        // The field holds only the newest AnimatorSet, so cancel stops only that one.
        mAnimatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationX", -SizeUtils.dp2px(48), SizeUtils.dp2px(144));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, finalScale);
        mAnimatorSet.playTogether(animator1, animator2);
        mAnimatorSet.setDuration(1500);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // findViewWithTag returns the first tagged child, which is the oldest. With equal
                // durations that is the image whose animation just ended.
                RoomGameNextSingView.this.removeView(RoomGameNextSingView.this.findViewWithTag(RoomGameNextSingView.this.tag));
            }
        });
        mAnimatorSet.start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                // Hiding stops new images and cancels the newest animation.
                if (myRunable != null) {
                    removeCallbacks(myRunable);
                }
                if (mAnimatorSet != null) {
                    mAnimatorSet.cancel();
                    mAnimatorSet = null;
                }
                break;
            case View.VISIBLE:
                if (myRunable != null) {
                    // Showing again restarts the loop immediately rather than after 300 ms.
                    removeCallbacks(myRunable);
                    post(myRunable);
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-rescheduling loop, which would otherwise keep posting after detach.
        if (myRunable != null) {
            removeCallbacks(myRunable);
        }
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }
}
