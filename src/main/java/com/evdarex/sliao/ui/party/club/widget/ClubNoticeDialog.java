package com.evdarex.sliao.ui.party.club.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Notice dialog whose text can hold tappable links and which closes only through its confirm or
 * close button.
 */
public class ClubNoticeDialog extends DialogFragment {
    private static final String TAG = ClubNoticeDialog.class.getSimpleName();
    private Button mBtnConfirm;
    private TextView mTvContent;
    private ImageButton mIbtnClose;

    public static ClubNoticeDialog newInstance() {
        return new ClubNoticeDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_club_notice, null);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        mTvContent = view.findViewById(R.id.tv_content);
        mIbtnClose = view.findViewById(R.id.ibtn_close);

        // Without this movement method, link spans in the content text are drawn but ignore taps.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mBtnConfirm.setOnClickListener((ThrottleClickListener) v -> dismiss());
        mIbtnClose.setOnClickListener((ThrottleClickListener) v -> dismiss());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        AlertDialog dialog = builder.setView(view).create();
        // Set on the fragment, so back press and outside touches never dismiss it; only the two
        // buttons call dismiss.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        // A transparent window background lets the layout's own shape show instead of the
        // AlertDialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // Dims the screen behind the dialog by 30%.
            lp.dimAmount = 0.3f;
            window.setAttributes(lp);
        }
    }
}
