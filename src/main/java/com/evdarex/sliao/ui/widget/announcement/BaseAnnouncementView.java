package com.evdarex.sliao.ui.widget.announcement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

/**
 * Marquee strip that plays announcements one at a time: each text scrolls from the right edge out
 * to the left, then the next one is taken. Subclasses supply the announcements and their views.
 */
public abstract class BaseAnnouncementView<T> extends FrameLayout {
    /**
     * Scroll speed in dp per second.
     */
    private static final float SPEED_DP = 60f;

    protected boolean isActive = false;
    /**
     * 0: nothing is playing; 1: an announcement is scrolling.
     */
    protected int mState = 0;
    protected BaseAnnouncementViewListener mListener;
    protected ConstraintLayout rootCL;
    protected ImageView iconIV;
    private FrameLayout contentFL;
    private ValueAnimator mAnimator;

    public BaseAnnouncementView(Context context) {
        this(context, null);
    }

    public BaseAnnouncementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.app_widget_announcement, this);
        rootCL = findViewById(R.id.cl_root);
        iconIV = findViewById(R.id.iv_icon);
        contentFL = findViewById(R.id.fl_content);
        setVisibility(GONE);
    }

    public void setListener(BaseAnnouncementViewListener listener) {
        mListener = listener;
    }

    public void active() {
        isActive = true;
        checkPlayAnnouncement();
    }

    public void deactive() {
        isActive = false;
        // The running announcement is dropped, not put back in the queue.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setVisibility(GONE);
    }

    /**
     * Starts the next announcement when active and idle; hides the strip when none is waiting.
     */
    protected void checkPlayAnnouncement() {
        if (!isActive || mState != 0) {
            return;
        }
        T announcement = getAnnouncement();
        if (announcement == null) {
            setVisibility(GONE);
            return;
        }
        TextView textView = resolveAnnouncement(announcement);
        if (textView == null) {
            checkPlayAnnouncement();
            return;
        }
        mState = 1;
        setVisibility(VISIBLE);
        onAnnouncementChanged((Integer) textView.getTag());
        contentFL.removeAllViews();
        contentFL.addView(textView);
        int start = contentFL.getWidth() > 0 ? contentFL.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int end = -textView.getLayoutParams().width;
        textView.setTranslationX(start);
        mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration((start - end) * 1000L / SizeUtils.dp2px(SPEED_DP));
        mAnimator.addUpdateListener(animation -> textView.setTranslationX((float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentFL.removeView(textView);
                mAnimator = null;
                mState = 0;
                checkPlayAnnouncement();
            }
        });
        mAnimator.start();
    }

    /**
     * The type is kept as the view's tag, so the strip can switch its look when the view plays.
     */
    protected TextView createTextView(int type) {
        TextView textView = new TextView(getContext());
        textView.setTag(type);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    /**
     * Gives the view its full single-line width, so the whole text scrolls past.
     */
    protected void resizeTextView(TextView textView) {
        if (textView == null) {
            return;
        }
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        textView.setLayoutParams(new LayoutParams(textView.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract void onAnnouncementChanged(int type);

    @Nullable
    protected abstract T getAnnouncement();

    protected abstract TextView resolveAnnouncement(T announcement);

    public interface BaseAnnouncementViewListener {
        void onRoomClicked(long roomId);
    }
}
