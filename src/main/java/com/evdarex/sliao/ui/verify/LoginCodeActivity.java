package com.evdarex.sliao.ui.verify;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.KeyboardUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.LoginCodeDialog;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.CountdownTextView;
import com.evdarex.uikit.view.VerificationAction;
import com.evdarex.uikit.view.VerificationCodeEditText;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Second login step: the user types the code sent to the phone from the intent, and a complete
 * code logs in at once.
 */
public class LoginCodeActivity extends BaseActivity implements LoginCodeDialog.LoginCodeDialogListener {
	private static final String FRAGMENT_TAG_PREFIX = LoginCodeActivity.class.getName() + "_";
	private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";

	private ImageView returnIV;
	private VerificationCodeEditText vetCode;
	private CountdownTextView ctvTip;

	private static final String EXT_PHONE = "phone";
	private String mPhone;

	/**
	 * This extra is the only source of mPhone. Starting the activity without these extras makes
	 * initBeforeView throw.
	 */
	public static Bundle createBundle(String phone) {
		Bundle bundle = new Bundle();
		bundle.putString(EXT_PHONE, phone);
		return bundle;
	}

	@Override
	protected void initBeforeView(@Nullable Bundle savedInstanceState) {
		super.initBeforeView(savedInstanceState);
		// requireNonNull throws NullPointerException when the intent has no extras. A missing
		// "phone" key still leaves mPhone null.
		mPhone = Objects.requireNonNull(getIntent().getExtras()).getString(EXT_PHONE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.app_activity_login_code;
	}

	@Override
	protected int getStatusBarId() {
		return R.id.vw_status;
	}

	@Override
	protected void onViewCreated(@Nullable Bundle savedInstanceState) {
		super.onViewCreated(savedInstanceState);

		returnIV = findViewById(R.id.iv_return);
		vetCode = findViewById(R.id.vet_code);
		ctvTip = findViewById(R.id.ctv_tip);

		// 返回
		returnIV.setOnClickListener(v -> {
			finish();
		});
		vetCode.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
			@Override
			public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void onInputCompleted(CharSequence s) {
				onCodeComplete(s.toString());
			}
		});
		// 重发
		ctvTip.setCountdownTextGenerator(ctv -> ctv.getRecordText() + " (" + ctv.getCurrentSecond() + "s)");
		// Tapping the countdown text sends the code again. The countdown restarts only once the
		// send succeeds or the captcha dialog reports success.
		ctvTip.setOnClickListener((ThrottleClickListener) v -> {
			sendCode();
		});
		// 启动计时
		ctvTip.start();
	}

	/**
	 * Every request shows the loading overlay and hides it in doFinally. On ApiException code 6
	 * the send is not retried here; a captcha is fetched and LoginCodeDialog takes over.
	 */
	private void sendCode() {
		LoadingManager.getInstance().showLoading();
		CommonRepository.getInstance()
				.getVerify(mPhone, null, null)
				.observeOn(AndroidSchedulers.mainThread())
				.doFinally(() -> LoadingManager.getInstance().hideLoading())
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(b -> {
					ctvTip.start();
					Toasty.normal(this, getString(R.string.app_login_code_send_success)).show();
				}, t -> {
					// Code 6 switches to the captcha flow. Any other error is only toasted.
					if (t instanceof ApiException && ((ApiException) t).getCode() == 6) {
						LoadingManager.getInstance().showLoading();
						CommonRepository.getInstance()
								.getCaptcha()
								.observeOn(AndroidSchedulers.mainThread())
								.doFinally(() -> LoadingManager.getInstance().hideLoading())
								.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
								.subscribe(b -> {
									showCaptchaDialog(mPhone, b);
								}, t2 -> {
									CommonUtil.toastThrowable(this, t2);
								});
					} else {
						CommonUtil.toastThrowable(this, t);
					}
				});
	}

	/**
	 * Runs once the code field reports complete input. The keyboard is hidden before the overlay
	 * appears. Success finishes login.
	 */
	private void onCodeComplete(String code) {
		KeyboardUtils.hideSoftInput(this);
		LoadingManager.getInstance().showLoading();
		VerifyRepository.getInstance()
				.loginByPhoneCode(mPhone, code)
				.observeOn(AndroidSchedulers.mainThread())
				.doFinally(() -> {
					LoadingManager.getInstance().hideLoading();
				})
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(b -> {
					RouterUtil.getInstance().finishLogin(true, false);
				}, t -> {
					// Code -100 is not shown as an error. It sends the user on to toLoginSetSex
					// instead.
					if (t instanceof ApiException && ((ApiException) t).getCode() == -100) {
						RouterUtil.getInstance().toLoginSetSex(LoginCodeActivity.this);
					} else {
						CommonUtil.toastThrowable(this, t);
					}
				});
	}

	// 显示验证码对话框
	private void showCaptchaDialog(String phone, CaptchaBean captchaBean) {
		// The tag lookup keeps a second captcha dialog from stacking. showNow attaches it
		// synchronously, so the next lookup finds it.
		Fragment iFragment = this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CAPTCHA);
		if (iFragment == null) {
			LoginCodeDialog.newInstance(phone, captchaBean).showNow(this.getSupportFragmentManager(), FRAGMENT_TAG_CAPTCHA);
		}
	}

	@Override
	public void loginCodeDialogSuccess(LoginCodeDialog dialog) {
		Toasty.normal(this, getString(R.string.app_login_code_send_success)).show();
		ctvTip.start();
	}
}
