package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.evdarex.sliao.R;

import razerdp.basepopup.BasePopupWindow;

public class TaskPopup extends BasePopupWindow {

    private TextView mTvCustomize;
    private TextView mTvSystem;
    private TextView mTvCancel;
    private TaskPopListener mListener;

    public TaskPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    @Override
    public void onViewCreated(View contentView) {
        mTvCustomize = findViewById(R.id.tv_customize);
        mTvSystem = findViewById(R.id.tv_system);
        mTvCancel = findViewById(R.id.tv_cancel);
        // Only Cancel dismisses here. System and Customize leave the popup open, so the listener
        // decides whether to dismiss.
        mTvCancel.setOnClickListener(v -> dismiss());
        mTvSystem.setOnClickListener(v -> {
            // Clicks are ignored when no listener is set.
            if(mListener != null){
                mListener.onSystem();
            }
        });
        mTvCustomize.setOnClickListener(v -> {
            if(mListener != null){
                mListener.onCustomize();
            }
        });

        // Y offsets are fractions of the popup's own height. It enters from one full height below
        // and leaves the same way.
        Animation showAnimation = createTranslateAnimation(0, 0, 1, 0);
        Animation dismissAnimation = createTranslateAnimation(0, 0, 0, 1);

        setBlurBackgroundEnable(false);
        setPopupGravityMode(GravityMode.RELATIVE_TO_ANCHOR, GravityMode.RELATIVE_TO_ANCHOR);
        setPopupGravity(Gravity.BOTTOM);
        setShowAnimation(showAnimation);
        setDismissAnimation(dismissAnimation);
    }

    /**
     * Offsets are RELATIVE_TO_SELF, so 1.0 equals the popup's full width or height. The decelerate
     * interpolator slows the slide near its end.
     */
    private Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.app_widget_task_popup);
    }

    public void setListener(TaskPopListener listener) {
        this.mListener = listener;
    }

    public interface TaskPopListener{
        void onSystem();
        void onCustomize();
    }
}
