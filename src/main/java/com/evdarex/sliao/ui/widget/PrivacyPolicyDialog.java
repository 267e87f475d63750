package com.evdarex.sliao.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * description: App隐私政策弹窗
 */
public class PrivacyPolicyDialog extends DialogFragment {

    private static final String TAG = PrivacyPolicyDialog.class.getSimpleName();

    private TextView mTvContent;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    private PrivacyPolicyDialogListener mListener;

    public PrivacyPolicyDialog() {
        // Required empty public constructor
    }

    public static PrivacyPolicyDialog newInstance() {
        return new PrivacyPolicyDialog();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View viewRoot = View.inflate(getContext(), R.layout.app_dialog_privacy_policy, null);
        mBtnCancel = viewRoot.findViewById(R.id.btn_cancel);
        mBtnConfirm = viewRoot.findViewById(R.id.btn_confirm);
        mTvContent = viewRoot.findViewById(R.id.tv_content);

        SpannableString style = new SpannableString(getString(R.string.app_mine_privacy_policy_dialog_content));
        // The link covers characters 49 to 58 of the string resource, since the end index 59 is
        // exclusive. If that text is edited or translated, these offsets must move with it, or the
        // link lands on other words.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The policy address is read from the locally stored config on each tap, not when
                // the dialog is built.
                ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();
                RouterUtil.getInstance().toWeb(requireActivity(), config.getPrivacyPolicy(), "隐私政策");
            }

            //删除下划线，或者更改颜色
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#3E9CFF"));
                ds.setUnderlineText(false);
            }
        }, 49, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvContent.setText(style);
        // Without a link movement method the ClickableSpan never receives taps.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Neither button dismisses the dialog. Closing it is left to the host's listener methods.
        mBtnCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mListener.onPrivacyPolicyDialogCancel();
            }
        });
        mBtnConfirm.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mListener.onPrivacyPolicyDialogConfirm();
            }
        });
        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity()).setView(viewRoot).create();
        // Back and outside touches cannot close it, so the two buttons are the only way out.
        setCancelable(false);
        return alertDialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mListener = (PrivacyPolicyDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PrivacyPolicyDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throws if no dialog exists. The width is fixed at 340.67dp converted to pixels, with a
        // light 0.3 dim behind it.
        Window dialogWindow = Objects.requireNonNull(getDialog()).getWindow();
        dialogWindow.setWindowAnimations(R.style.app_dialog_animation);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        if (layoutParams == null) {
            return;
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = SizeUtils.dp2px(340.67f);
        layoutParams.dimAmount = 0.3f;
        dialogWindow.setAttributes(layoutParams);
    }

    public interface PrivacyPolicyDialogListener {
        void onPrivacyPolicyDialogCancel();

        void onPrivacyPolicyDialogConfirm();
    }
}
