package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

import java.util.Objects;

public class ClubDescDialog extends DialogFragment {

    private static final String ARG_DESC = "desc";

    private String desc;

    private ImageView mIvClose;
    private TextView mTvContent;

    /**
     * The text travels in the arguments so it survives the fragment being recreated.
     */
    public static ClubDescDialog newInstance(String desc) {
        ClubDescDialog clubDescDialog = new ClubDescDialog();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_DESC, desc);
        clubDescDialog.setArguments(arguments);
        return clubDescDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the instance was not built with newInstance, because it would then have no
        // arguments.
        desc = requireArguments().getString(ARG_DESC);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The window size is set later, in onStart.
        View view = View.inflate(getContext(), R.layout.app_dialog_club_desc, null);
        mIvClose = view.findViewById(R.id.iv_close);
        mTvContent = view.findViewById(R.id.tv_content);

        mTvContent.setText(desc);

        mIvClose.setOnClickListener(v -> {
            dismiss();
        });

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window only exists once the dialog has been created, so it is sized here: 300 dp
        // wide, 320.5 dp high, with the background dimmed to 0.3.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (null != attributes) {
            attributes.height = SizeUtils.dp2px(320.5f);
            attributes.width = SizeUtils.dp2px(300f);
            attributes.dimAmount = 0.3f;
            window.setAttributes(attributes);
        }
    }
}
