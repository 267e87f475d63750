/*
 * Plain Dialog that sets its layout and click handlers in the constructor, so the text setters and
 * setListener work before show is called. Width, transparent background and dim are applied in
 * onStart each time the dialog starts. Both buttons forward to the listener, and with no listener
 * set a click does nothing.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * White two-button dialog. Neither button dismisses it, so the listener decides when it closes.
 */
public class CommonWhiteDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    private CommonWhiteDialogListener mListener;

    public CommonWhiteDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.app_dialog_common_white);

        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);

        // Throttled listeners pass the dialog itself, so the listener can call dismiss on it when
        // it is done.
        mTvCancel.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onCancel(this);
            }
        });
        mTvConfirm.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // A fixed 280dp width converted to pixels, with the height following the content and a
        // half-dark dim behind it.
        attributes.width = SizeUtils.dp2px(280);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.dimAmount = 0.5f;
        window.setAttributes(attributes);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public void setCancel(String cancel) {
        mTvCancel.setText(cancel);
    }

    public void setConfirm(String confirm) {
        mTvConfirm.setText(confirm);
    }

    public void setListener(CommonWhiteDialogListener listener) {
        mListener = listener;
    }

    /**
     * Callback for the two buttons; each method gets the dialog that was clicked.
     */
    public interface CommonWhiteDialogListener {
        void onCancel(CommonWhiteDialog dialog);

        void onConfirm(CommonWhiteDialog dialog);
    }
}
