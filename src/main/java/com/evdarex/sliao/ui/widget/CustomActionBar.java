package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.sliao.R;

/**
 * Title bar of the secondary screens: a back button, a centred title and an optional menu on the
 * right, shown either as text or as an icon. Back finishes the host activity unless another
 * listener is set.
 */
public class CustomActionBar extends FrameLayout {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvHeaderMenu;
    private ImageView mIvHeaderMenu;

    public CustomActionBar(Context context) {
        this(context, null);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.app_widget_custom_action_bar, this);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvHeaderMenu = findViewById(R.id.tv_header_menu);
        mIvHeaderMenu = findViewById(R.id.iv_header_menu);
        mIvBack.setOnClickListener(v -> {
            Activity activity = ActivityUtils.getActivityByContext(getContext());
            if (activity != null) {
                activity.finish();
            }
        });
    }

    /**
     * Title only. The menu text stays in place but empty, so a caller may still fill it through
     * getHeaderMenuText.
     */
    public void setStyle(String title) {
        mTvTitle.setText(title);
        mTvHeaderMenu.setText("");
        mTvHeaderMenu.setVisibility(VISIBLE);
        mIvHeaderMenu.setVisibility(GONE);
    }

    public void setStyle(String title, String menuText, OnClickListener listener) {
        setStyle(title);
        mTvHeaderMenu.setText(menuText);
        mTvHeaderMenu.setOnClickListener(listener);
    }

    public void setStyle(String title, @DrawableRes int menuResId, OnClickListener listener) {
        mTvTitle.setText(title);
        mTvHeaderMenu.setVisibility(GONE);
        mIvHeaderMenu.setVisibility(VISIBLE);
        mIvHeaderMenu.setImageResource(menuResId);
        mIvHeaderMenu.setOnClickListener(listener);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        mIvBack.setOnClickListener(listener);
    }

    public TextView getHeaderMenuText() {
        return mTvHeaderMenu;
    }
}
