package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.evdarex.sliao.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Bottom popup offering male, female and cancel. Clicks are forwarded to OnItemClickListener.
 */
public class GenderPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private LinearLayout mLlMale,mLlFemale,mLlCancel;
    private GenderPopupWindow.OnItemClickListener mListener;

    public GenderPopupWindow(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.app_widget_gender_pop);
    }

    @Override
    public void onViewCreated(View contentView) {
        mLlMale = findViewById(R.id.ll_male);
        mLlFemale = findViewById(R.id.ll_female);
        mLlCancel = findViewById(R.id.ll_cancel);

        mLlMale.setOnClickListener(this);
        mLlFemale.setOnClickListener(this);
        mLlCancel.setOnClickListener(this);

        //自定义动画
        Animation show = createTranslateAnimation(0, 0, 1, 0);
        Animation dismiss = createTranslateAnimation(0, 0, 0, 1);
        setBlurBackgroundEnable(false);
        // Both axes are placed relative to the anchor view, and Gravity.BOTTOM puts the popup
        // below it.
        setPopupGravityMode(GravityMode.RELATIVE_TO_ANCHOR, GravityMode.RELATIVE_TO_ANCHOR);
        setPopupGravity(Gravity.BOTTOM);
        setShowAnimation(show);
        setDismissAnimation(dismiss);
    }

    /**
     * 创建移动动画
     *
     * @param fromXValue 开始时x坐标
     * @param toXValue   结束时x坐标
     * @param fromYValue 开始时y坐标
     * @param toYValue   结束时y坐标
     * @return 平移动画
     */
    private Animation createTranslateAnimation(float fromXValue, float toXValue, float fromYValue, float toYValue) {
        TranslateAnimation mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue, Animation.RELATIVE_TO_SELF, toXValue, Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF, toYValue);
        // 300 ms, decelerating, for both show and dismiss.
        mShowAnimation.setDuration(300);
        mShowAnimation.setInterpolator(new DecelerateInterpolator());
        return mShowAnimation;
    }

    public void setOnItemClickListener(GenderPopupWindow.OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks are ignored. onClick itself never dismisses the popup.
        if (mListener != null) {
            // The clicked view is passed on. Callers tell the choices apart by id: ll_male,
            // ll_female or ll_cancel.
            mListener.setOnItemClick(view);
        }
    }

    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }
}
