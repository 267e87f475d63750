package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

/**
 * A small popup anchored below a view. Only the report entry is shown; the share entry and its
 * divider are hidden when it is created.
 */
public class ReportSharePopup extends BasePopupWindow {
    private TextView mTvReport;
    private ReportShareListener mListener;
    private TextView mTvShare;
  private View lineVW;

    public ReportSharePopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.app_widget_popup_user_home);
    }

    @Override
    public void onViewCreated(View contentView) {
        setBlurBackgroundEnable(false);
        // Places the popup under the anchor, centered horizontally on it.
        setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mTvReport = findViewById(R.id.tv_report);
        lineVW = findViewById(R.id.vw_line);
        mTvShare = findViewById(R.id.tv_share);
        lineVW.setVisibility(View.GONE);
        // Share stays hidden, so its listener below cannot fire unless the view is shown again.
        mTvShare.setVisibility(View.GONE);
        // setListener must be called before the user taps, since the listener is read at click
        // time.
        mTvReport.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mListener.clickReportItem();
            }
        });
        mTvShare.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mListener.clickShareItem();
            }
        });

    }

    /**
     * Show and dismiss each fade over 100 ms.
     */
    @Override
    protected Animation onCreateShowAnimation(int w, int h) {
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN).toShow(new AnimationHelper.OnAnimationCreateListener() {
            @Override
            public void onAnimationCreated(Animation target) {
                target.setDuration(100);
            }
        });
    }

    @Override
    protected Animation onCreateDismissAnimation(int w, int h) {
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toDismiss(new AnimationHelper.OnAnimationCreateListener() {
            @Override
            public void onAnimationCreated(Animation target) {
                target.setDuration(100);
            }
        });
    }
    public interface ReportShareListener {
        void clickReportItem();
        void clickShareItem();
    }

    public void setListener(ReportShareListener listener) {
        this.mListener = listener;
    }
}
