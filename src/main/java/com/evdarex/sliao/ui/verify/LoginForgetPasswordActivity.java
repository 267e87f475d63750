package com.evdarex.sliao.ui.verify;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.LoginCodeDialog;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.view.CountdownTextView;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Password reset from phone, SMS code and new password. Confirm is enabled only while all three
 * pass validation.
 */
public class LoginForgetPasswordActivity extends BaseActivity implements LoginCodeDialog.LoginCodeDialogListener {
	private static final String FRAGMENT_TAG_PREFIX = LoginForgetPasswordActivity.class.getName() + "_";
	private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";

	private ImageView returnIV;
	private EditText phoneET;
	private CountdownTextView codeCTV;
	private EditText codeET;
	private EditText newPasswordET;
	private ImageButton passwordVisibleIBTN;
	private boolean isShowPassword = false;
	private Button confirmBTN;

	@Override
	protected int getLayoutId() {
		return R.layout.app_activity_login_forget_password;
	}

	@Override
	protected int getStatusBarId() {
		return R.id.vw_status;
	}

	@Override
	protected void onViewCreated(@Nullable Bundle savedInstanceState) {
		super.onViewCreated(savedInstanceState);
		returnIV = findViewById(R.id.iv_return);
		phoneET = findViewById(R.id.et_phone);
		codeCTV = findViewById(R.id.ctv_code);
		codeET = findViewById(R.id.et_code);
		newPasswordET = findViewById(R.id.et_new_password);
		passwordVisibleIBTN = findViewById(R.id.ibtn_new_password_visible);
		confirmBTN = findViewById(R.id.btn_confirm);

		// 返回
		returnIV.setOnClickListener(v -> {
			finish();
		});

		// 发送验证码
		codeCTV.setOnClickListener(v -> {
			// The phone is trimmed before validation. An invalid number neither sends a request
			// nor starts the countdown.
			String phone = phoneET.getText().toString().trim();
			if (ValidUtil.isValidMobile(phone)) {
				sendCode(phone);
				// The countdown starts before the request finishes. sendCode stops it on a
				// non-captcha failure. The captcha fetch also stops it in doFinally, and
				// loginCodeDialogSuccess starts it again.
				codeCTV.start();
			} else {
				Toasty.normal(this, R.string.app_login_mobile_wrong).show();
			}
		});
		// 验证码剩余秒数
		codeCTV.setCountdownTextGenerator(ctv -> "(" + ctv.getCurrentSecond() + "s)");

		// Each of the three fields re-checks the confirm button after every edit.
		phoneET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateConfirmButton();
			}
		});
		codeET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateConfirmButton();
			}
		});
		newPasswordET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateConfirmButton();
			}
		});
		// The branch reads the flag before it is flipped. False (masked) applies
		// HideReturnsTransformationMethod (plain text) and true applies
		// PasswordTransformationMethod; the icon changes with it.
		passwordVisibleIBTN.setOnClickListener(v -> {
			if (!isShowPassword) {
				passwordVisibleIBTN.setImageResource(R.mipmap.app_login_ic_password_visible);
				//显示密码
				newPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				passwordVisibleIBTN.setImageResource(R.mipmap.app_login_ic_password_invisible);
				//隐藏密码
				newPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			isShowPassword = !isShowPassword;
			// Changing the transformation method moves the cursor, so it is put back at the end of
			// the text.
			Spannable spannable = newPasswordET.getText();
			if (spannable != null) {
				Selection.setSelection(spannable, spannable.length());
			}
		});

		// 确定
		confirmBTN.setOnClickListener(v -> {
			// Phone and password are trimmed as in updateConfirmButton. The code is sent exactly
			// as typed.
			editPassword(phoneET.getText().toString().trim(),
					codeET.getText().toString(),
					newPasswordET.getText().toString().trim());
		});
	}

	/**
	 * Enabled only when the trimmed phone is a valid mobile, the trimmed password passes
	 * isValidPassword and the code is non-empty. The background drawable is switched together with
	 * the enabled state.
	 */
	private void updateConfirmButton() {
		String phone = phoneET.getText().toString().trim();
		String password = newPasswordET.getText().toString().trim();
		if (!ValidUtil.isValidMobile(phone)
				|| !ValidUtil.isValidPassword(password)
				|| TextUtils.isEmpty(codeET.getText())) {
			confirmBTN.setEnabled(false);
			confirmBTN.setBackgroundResource(R.drawable.app_solid_ffdadfea_corners_22dp);
		} else {
			confirmBTN.setEnabled(true);
			confirmBTN.setBackgroundResource(R.drawable.app_solid_ff3e9cff_corners_22dp);
		}
	}

	/**
	 * doFinally stops the countdown after success or failure. Success toasts and closes the
	 * screen.
	 */
	private void editPassword(String phone, String code, String password) {
		SelfRepository.getInstance()
				.resetPassword(phone, code, password)
				.observeOn(AndroidSchedulers.mainThread())
				.doFinally(() -> codeCTV.stop())
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(b -> {
					Toasty.normal(this, R.string.app_login_reset_password_success).show();
					codeCTV.stop();
					finish();
				}, t -> {
					CommonUtil.toastThrowable(this, t);
				});
	}

	/**
	 * No loading overlay here, and the caller starts the countdown. On ApiException code 6 a
	 * captcha is fetched and LoginCodeDialog is shown.
	 */
	private void sendCode(String phone) {
		CommonRepository.getInstance()
				.getVerify(phone, null, null)
				.observeOn(AndroidSchedulers.mainThread())
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(b -> {
					Toasty.normal(this, getString(R.string.app_login_code_send_success)).show();
				}, t -> {
					// Only code 6 leads to the captcha flow. Every other error stops the countdown
					// and is toasted.
					if (t instanceof ApiException && ((ApiException) t).getCode() == 6) {
						CommonRepository.getInstance()
								.getCaptcha()
								.observeOn(AndroidSchedulers.mainThread())
								.doFinally(() -> codeCTV.stop())
								.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
								.subscribe(b -> {
									showCaptchaDialog(phone, b);
								}, t2 -> {
									CommonUtil.toastThrowable(this, t2);
								});
					} else {
						codeCTV.stop();
						CommonUtil.toastThrowable(this, t);
					}
				});
	}

	// 显示验证码对话框
	private void showCaptchaDialog(String phone, CaptchaBean captchaBean) {
		// Same tag guard as in LoginCodeActivity: at most one captcha dialog is attached.
		Fragment iFragment = this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CAPTCHA);
		if (iFragment == null) {
			LoginCodeDialog.newInstance(phone, captchaBean).showNow(this.getSupportFragmentManager(), FRAGMENT_TAG_CAPTCHA);
		}
	}

	@Override
	public void loginCodeDialogSuccess(LoginCodeDialog dialog) {
		Toasty.normal(this, getString(R.string.app_login_code_send_success)).show();
		codeCTV.start();
	}
}
