/*
 * Shows a static explanation in a centred dialog that only closes. onCreateDialog inflates the
 * layout into an AlertDialog, and onStart sizes and styles its window.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

import java.util.Objects;

/**
 * Explains how lucky gifts pay out. Its only action is closing.
 */
public class LuckyGiftExplainDialog extends DialogFragment {

    public static LuckyGiftExplainDialog newInstance() {
        return new LuckyGiftExplainDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The base dialog is discarded and replaced by the AlertDialog built below.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_lucky_gift_explain, null);
        // The close icon is the only control wired, so tapping it dismisses the dialog.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is non-null here, because onStart runs after onCreateDialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (null != attributes) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 300dp wide in px with wrapped height, centred, and the backdrop dimmed to half.
            attributes.width = SizeUtils.dp2px(300);
            attributes.dimAmount = 0.5f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
