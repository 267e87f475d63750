/*
 * Runs the captcha step before an SMS code is sent. newInstance stores the phone and the first
 * captcha in the fragment arguments, and onCreate reads them back. onCreateDialog draws the
 * captcha image and wires the buttons. refreshCaptcha swaps in a new captcha, and sendCode posts
 * the phone, captcha id and typed text. Both requests deliver on the main thread and are disposed
 * at ON_DESTROY. The host activity is bound in onAttach and is called back only after the code was
 * sent.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Captcha dialog shown when the server wants one before sending an SMS code. Confirming sends the
 * code with the typed captcha; on success the host, which must implement LoginCodeDialogListener,
 * is told and the dialog closes. Tapping the image fetches a new captcha.
 */
public class LoginCodeDialog extends DialogFragment {

    /**
     * Argument keys are shared by newInstance, onCreate and refreshCaptcha, so all three must use
     * the same constants.
     */
    private static final String ARG_PHONE = "phone";
    private static final String ARG_CAPTCHA = "captcha";

    private String mPhone;
    /**
     * May be null: then no image is loaded and a null captcha id is sent.
     */
    private CaptchaBean mCaptcha;

    private ImageView captchaIV;
    private EditText captchaET;

    private LoginCodeDialogListener mListener;

    public static LoginCodeDialog newInstance(String phone, CaptchaBean captcha) {
        LoginCodeDialog dialog = new LoginCodeDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phone);
        args.putParcelable(ARG_CAPTCHA, captcha);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Lets the host read the number the code went to, since the success callback passes this
     * dialog.
     */
    public String getPhone() {
        return mPhone;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws IllegalStateException when the fragment was built without newInstance and so has
        // no arguments.
        Bundle args = requireArguments();
        mPhone = args.getString(ARG_PHONE);
        mCaptcha = args.getParcelable(ARG_CAPTCHA);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The base dialog is discarded and replaced by the AlertDialog built below around the
        // inflated layout.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_login_code, null);
        captchaIV = view.findViewById(R.id.iv_captcha);
        captchaET = view.findViewById(R.id.et_captcha);
        Button cancelBTN = view.findViewById(R.id.btn_cancel);
        Button confirmBTN = view.findViewById(R.id.btn_confirm);

        // Runs after captchaIV is looked up, since showCaptcha loads into it.
        showCaptcha();
        captchaIV.setOnClickListener((ThrottleClickListener) v -> refreshCaptcha());
        cancelBTN.setOnClickListener(v -> dismiss());
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> sendCode());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    private void showCaptcha() {
        if (mCaptcha != null) {
            // Glide.with(this) ties the image request to this fragment's lifecycle.
            Glide.with(this).load(mCaptcha.getImage()).into(captchaIV);
        }
    }

    private void refreshCaptcha() {
        CommonRepository.getInstance().getCaptcha()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(captcha -> {
                    mCaptcha = captcha;
                    // Writing back into the arguments makes a recreated fragment read the newest
                    // captcha in onCreate, not the one first passed in.
                    requireArguments().putParcelable(ARG_CAPTCHA, captcha);
                    // Clears the old answer, since it belonged to the previous image.
                    captchaET.setText("");
                    showCaptcha();
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    private void sendCode() {
        // Whitespace-only input counts as empty, so a toast is shown and no request is made.
        String code = captchaET.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toasty.normal(requireContext(), R.string.app_login_dialog_input_captcha).show();
            return;
        }
        // doFinally hides the loading on success, on error and on disposal alike.
        LoadingManager.getInstance().showLoading();
        CommonRepository.getInstance().getVerify(mPhone, mCaptcha == null ? null : mCaptcha.getCaptchaId(), code)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // The dialog is dismissed before the host is told, and the host gets this
                    // instance so it can call getPhone.
                    dismiss();
                    mListener.loginCodeDialogSuccess(this);
                }, e -> {
                    // Every error is toasted; only code 6 also fetches a new captcha.
                    CommonUtil.toastThrowable(requireContext(), e);
                    // Code 6: the captcha was wrong or used up, so a new one is shown.
                    if (e instanceof ApiException && ((ApiException) e).getCode() == 6) {
                        refreshCaptcha();
                    }
                });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is the attaching context, usually the activity, so a parent fragment cannot act
        // as the listener.
        try {
            mListener = (LoginCodeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement LoginCodeDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is set by now, because onStart runs after onCreateDialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (null != attributes) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Fixed width of 280dp converted to px; the height wraps the content and the window is
            // centred over a half-dimmed backdrop.
            attributes.width = SizeUtils.dp2px(280);
            attributes.dimAmount = 0.5f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    public interface LoginCodeDialogListener {
        void loginCodeDialogSuccess(LoginCodeDialog dialog);
    }
}
