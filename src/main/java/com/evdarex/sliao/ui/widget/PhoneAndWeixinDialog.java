package com.evdarex.sliao.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;

import java.util.Objects;

/**
 *  描述：  查找 - 手机号/微信号 查找
 */
public class PhoneAndWeixinDialog extends DialogFragment {

    private static final String ARG_IS_WECHAT = "is_wechat";
    private static final String ARG_TITLE_FIRST = "title_first";
    private static final String ARG_TITLE_SECOND = "title_second";

    private boolean isWechat;
    private String mTitle1;
    private String mTitle2;

    private TextView cancelTV;
    private Button phoneBTN;
    private Button weixinBTN;
    private PhoneAndWeixinDialogListener mListener;


    public PhoneAndWeixinDialog() {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments Bundle so that a dialog recreated through the empty
     * constructor reads the same values in onCreate.
     */
    public static PhoneAndWeixinDialog newInstance(boolean isWeixin, String title1, String title2) {
        PhoneAndWeixinDialog dialog = new PhoneAndWeixinDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_WECHAT, isWeixin);
        args.putString(ARG_TITLE_FIRST, title1);
        args.putString(ARG_TITLE_SECOND, title2);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        isWechat = args.getBoolean(ARG_IS_WECHAT);
        mTitle1 = args.getString(ARG_TITLE_FIRST);
        mTitle2 = args.getString(ARG_TITLE_SECOND);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams")
        View viewRoot = View.inflate(getContext(), R.layout.app_dialog_find_phone_weixin, null);
        phoneBTN = viewRoot.findViewById(R.id.btn_phone);
        weixinBTN = viewRoot.findViewById(R.id.btn_weixin);
        cancelTV = viewRoot.findViewById(R.id.tv_cancel);

        // Both titles must be non-null to replace the button text. If either is null, both buttons
        // keep the layout's text.
        if (mTitle1 != null && mTitle2 != null) {
            phoneBTN.setText(mTitle1);
            weixinBTN.setText(mTitle2);
        }

        // The host is told before dismiss. mListener comes from onAttach, so every click relies on
        // an attached host activity.
        phoneBTN.setOnClickListener(v -> {
            mListener.PhoneAndWeixinDialogSelected(false);
            // This flag is not written back to the arguments. A recreated dialog shows the value
            // given to newInstance.
            isWechat = false;
            dismiss();
        });

        weixinBTN.setOnClickListener(v -> {
            mListener.PhoneAndWeixinDialogSelected(true);
            isWechat = true;
            dismiss();
        });

        cancelTV.setOnClickListener(v -> dismiss());

        // Exactly one button is selected, matching the flag passed in.
        if (isWechat) {
            weixinBTN.setSelected(true);
            phoneBTN.setSelected(false);
        } else {
            phoneBTN.setSelected(true);
            weixinBTN.setSelected(false);
        }

        return new AlertDialog.Builder(requireActivity()).setView(viewRoot).create();
    }

    /**
     * The listener must be the host activity itself. A parent fragment implementing the interface
     * is not enough, and the cast failure ends the attach.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mListener = (PhoneAndWeixinDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PhoneAndWeixinDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throws if no dialog was created. The transparent background lets the layout draw its own
        // shape as a full-width sheet at the bottom.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.8f;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    public interface PhoneAndWeixinDialogListener {
        void PhoneAndWeixinDialogSelected(boolean isWeixin);
    }
}
