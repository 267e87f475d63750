// Stand-in for TUIKit's TitleBarLayout: back button, title with an image and a text beside it, right title and two right icons, built in code.
package com.tencent.qcloud.tim.uikit.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private final ImageView mLeftIcon;
    private final TextView mLeftTitle;
    private final TextView mMiddleTitle;
    private final ImageView mTitleRightImage;
    private final TextView mTitleRightTxt;
    private final TextView mRightTitle;
    private final ImageView mRight2Icon;
    private final ImageView mRightIcon;

    /**
     * The back button finishes the activity until another left listener is set.
     */
    public TitleBarLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = Math.round(44 * getResources().getDisplayMetrics().density);
        setMinimumHeight(size);
        mLeftIcon = icon(this, R.drawable.abc_ic_ab_back_material, size);
        mLeftTitle = text(this);
        LinearLayout middle = new LinearLayout(context);
        middle.setGravity(Gravity.CENTER);
        addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mMiddleTitle = text(middle);
        mMiddleTitle.setTextSize(17);
        mMiddleTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleRightImage = icon(middle, 0, size / 2);
        mTitleRightTxt = text(middle);
        mRightTitle = text(this);
        mRight2Icon = icon(this, android.R.drawable.ic_menu_recent_history, size);
        mRightIcon = icon(this, android.R.drawable.ic_menu_more, size);
        setOnLeftClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    @Override
    public void setTitle(String title, POSITION position) {
        (position == POSITION.LEFT ? mLeftTitle : position == POSITION.RIGHT ? mRightTitle : mMiddleTitle).setText(title);
    }

    @Override
    public void setOnLeftClickListener(OnClickListener listener) {
        mLeftIcon.setOnClickListener(listener);
        mLeftTitle.setOnClickListener(listener);
    }

    @Override
    public void setOnRightClickListener(OnClickListener listener) {
        mRightTitle.setOnClickListener(listener);
        mRightIcon.setOnClickListener(listener);
    }

    public TextView getRightTitle() {
        return mRightTitle;
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }

    public ImageView getRight2Icon() {
        return mRight2Icon;
    }

    public ImageView getTitleRightImage() {
        return mTitleRightImage;
    }

    public TextView getTitleRightTxt() {
        return mTitleRightTxt;
    }

    private static TextView text(LinearLayout parent) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(8, 0, 8, 0);
        parent.addView(view);
        return view;
    }

    private static ImageView icon(LinearLayout parent, int resId, int size) {
        ImageView view = new ImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (resId != 0) {
            view.setImageResource(resId);
        }
        parent.addView(view, size, size);
        return view;
    }
}
