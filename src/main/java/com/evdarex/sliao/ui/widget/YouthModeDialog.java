package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * 青少年模式Dialog
 */
public class YouthModeDialog extends DialogFragment {

    private TextView mTvSetMode;
    private TextView mTvIKnow;

    /**
     * Prompts about youth mode and only reports the user's choice. Closing the dialog is left to
     * the host.
     */
    public static YouthModeDialog newInstance() {
        return new YouthModeDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_youth_mode, null);
        mTvSetMode = view.findViewById(R.id.tv_set_mode);
        mTvIKnow = view.findViewById(R.id.tv_i_know);
        // Both buttons forward to the listener without dismissing the dialog.
        mTvSetMode.setOnClickListener((ThrottleClickListener) v -> mListener.youthModeDialogOpen());
        mTvIKnow.setOnClickListener((ThrottleClickListener) v -> mListener.youthModeDialogClose());
        return new AlertDialog
                .Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host context must implement YouthModeDialogListener, otherwise attaching fails
            // with a ClassCastException.
            mListener = ((YouthModeDialogListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement YouthModeDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (null != attributes) {
            // Fixed width of 300dp, with the height following the content.
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.width = SizeUtils.dp2px(300);
            attributes.dimAmount = 0.3f;
            window.setAttributes(attributes);
        }
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // Back is consumed and only reported to the listener. Unlike the sign-in dialog, this
            // dialog does not dismiss itself here.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mListener.youthModeDialogClose();
                return true;
            } else {
                return false;
            }
        });
        getDialog().setOnCancelListener(dialog -> mListener.youthModeDialogClose());
    }

    private YouthModeDialogListener mListener;

    public interface YouthModeDialogListener {
        void youthModeDialogOpen();
        void youthModeDialogClose();
    }
}
