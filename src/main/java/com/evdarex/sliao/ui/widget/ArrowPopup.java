package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.util.SizeUtils;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

public class ArrowPopup extends BasePopupWindow {
    private ImageView mIvArrow;
    private TextView mTvJoinClub;
    private TextView mTvCreateClub;

    private ArrowListener mListener;

    public ArrowPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());

        // Relies on onViewCreated having already assigned mIvArrow during setContentView; the
        // arrow then rotates about its centre.
        ViewUtil.setViewPivotRatio(mIvArrow, 0.5f, 0.5f);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.app_widget_popup_arrow);
    }

    @Override
    public void onViewCreated(View contentView) {

        mIvArrow = contentView.findViewById(R.id.iv_arrow);
        mTvJoinClub = contentView.findViewById(R.id.tv_join_club);
        mTvCreateClub = contentView.findViewById(R.id.tv_create_club);

        // The listener is optional. Both options close the popup even when no listener is set.
        mTvJoinClub.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onJoin();
            }
            dismiss();
        });

        mTvCreateClub.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCreate();
            }
            dismiss();
        });
    }

    @Override
    protected Animation onCreateShowAnimation(int width, int height) {

        // Show and dismiss are both a 100 ms fade.
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.IN)
                .toShow(new AnimationHelper.OnAnimationCreateListener() {
                    @Override
                    public void onAnimationCreated(Animation animation) {
                        animation.setDuration(100);
                    }
                });
    }

    @Override
    protected Animation onCreateDismissAnimation(int width, int height) {

        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.OUT)
                .toDismiss(new AnimationHelper.OnAnimationCreateListener() {
                    @Override
                    public void onAnimationCreated(Animation animation) {
                        animation.setDuration(100);
                    }
                });
    }

    @Override
    public void onPopupLayout(Rect anchor, Rect popup) {

        boolean isTop = false;
        // The vertical and horizontal parts of this gravity are read separately below.
        int gravity = computeGravity(anchor, popup);
        int gy = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        switch (gy) {
            // Only records the state here. The arrow is hidden further down, and only when the
            // popup is also centred horizontally.
            case Gravity.CENTER_VERTICAL:
                isTop = true;
                break;
            case Gravity.TOP:
            default:
                mIvArrow.setTranslationX(0);
                mIvArrow.setTranslationY(0);
                mIvArrow.setRotation(0);
                break;
            case Gravity.BOTTOM:
                // Moves the arrow 135 dp along x and flips it to point the other way. The TOP
                // branch restores the default position and rotation on later layouts.
                mIvArrow.setTranslationX(SizeUtils.dp2px(135));
                mIvArrow.setTranslationY(0);
                mIvArrow.setRotation(180);
                break;
        }

        int gx = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (gx) {
            case Gravity.CENTER_HORIZONTAL:
                // Hidden when the popup is centred on both axes. Otherwise it is shown.
                mIvArrow.setVisibility(isTop ? View.INVISIBLE : View.VISIBLE);
                break;
        }
    }

    public interface ArrowListener {

        void onJoin();

        void onCreate();
    }

    public void setListener(ArrowListener listener) {
        mListener = listener;
    }
}
