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

public class SharePopupWindow extends BasePopupWindow {

    private LinearLayout mLlWxFriend;
    private LinearLayout mLlWxCircle;
    private LinearLayout mLlQqFriend;
    private LinearLayout mLlQqZone;
    private SharePopupListener mListener;
    public SharePopupWindow(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.app_widget_share_pop);
    }

    @Override
    public void onViewCreated(View contentView) {
        mLlWxFriend = findViewById(R.id.ll_wx_friend);
        mLlWxCircle = findViewById(R.id.ll_wx_circle);
        mLlQqFriend = findViewById(R.id.ll_qq_friend);
        mLlQqZone = findViewById(R.id.ll_qq_zone);
        // setListener must be called before the popup can be clicked, since these handlers call
        // mListener without checking for null.
        mLlWxFriend.setOnClickListener(view -> mListener.wxFriendItem());
        mLlWxCircle.setOnClickListener(view -> mListener.wxCircleItem());
        mLlQqFriend.setOnClickListener(view -> mListener.qqFriendItem());
        mLlQqZone.setOnClickListener(view -> mListener.qqZoneItem());

        // Y values are fractions of the popup's own height. 1 to 0 slides it up from one full
        // height below into place, and 0 to 1 slides it back down.
        Animation showAnimation = createTranslateAnimation(0, 0, 1, 0);
        Animation dismissAnimation = createTranslateAnimation(0, 0, 0, 1);

        setBlurBackgroundEnable(false);
        setPopupGravityMode(GravityMode.RELATIVE_TO_ANCHOR, GravityMode.RELATIVE_TO_ANCHOR);
        setPopupGravity(Gravity.BOTTOM);
        setShowAnimation(showAnimation);
        setDismissAnimation(dismissAnimation);
    }

    /**
     * All four edges are RELATIVE_TO_SELF, so 1.0 means 100% of this view's width or height. Each
     * slide lasts 300 ms and slows toward its end.
     */
    private Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    public interface SharePopupListener{
        void wxFriendItem();
        void wxCircleItem();
        void qqFriendItem();
        void qqZoneItem();
    }

    public void setListener(SharePopupListener listener) {
        this.mListener = listener;
    }

}
