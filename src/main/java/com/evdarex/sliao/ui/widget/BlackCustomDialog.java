package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Two-button dialog whose title, message and button texts are all set by the caller.
 */
public class BlackCustomDialog extends Dialog {

    private TextView mTvCancel;
    private TextView mTvConfirm;
    private TextView mTvTitle;
    private TextView mTvAttention;

    private CacheDialogListener mListener;

    public BlackCustomDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.app_dialog_clean_cache);

        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvTitle = findViewById(R.id.tv_title);
        mTvAttention = findViewById(R.id.tv_attention);

        // Neither button dismisses the dialog, so the listener has to do it. With no listener set,
        // clicks do nothing.
        mTvCancel.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });

        mTvConfirm.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start. The transparent background lets the layout's own shape show, and
        // the content behind is dimmed to half.
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.5f;
        window.setAttributes(attributes);
    }

    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    public void setContentText(String conText) {
        mTvAttention.setText(conText);
    }

    public void setCancelText(String cancelText) {
        mTvCancel.setText(cancelText);
    }

    public void setConfirmText(String confirmText) {
        mTvConfirm.setText(confirmText);
    }

    public void setListener(CacheDialogListener listener) {
        mListener = listener;
    }

    public interface CacheDialogListener {
        void onCancel();

        void onConfirm();
    }
}
