package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.LoginCodeDialog;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.CountdownTextView;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Phone binding screen with three modes set by type. Mode 0 binds a new phone. Mode 1 verifies the
 * current phone, which is prefilled and locked, and then reopens this screen as mode 2. Mode 2
 * changes the phone using the token from mode 1.
 */
public class BindPhoneActivity extends BaseActivity implements ThrottleClickListener, LoginCodeDialog.LoginCodeDialogListener {
    private static final String EXT_TYPE = "Type";
    private static final String EXT_PHONE = "Phone";
    private static final String FRAGMENT_TAG_PREFIX = BindPhoneActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";
    private static final String EXT_TOKEN = "token";

    /**
     * Mode 1 reads the phone value and mode 2 reads the token. The other value may be null, as in
     * the mode 1 to mode 2 hop.
     */
    public static Bundle createBundle(int type,String phone,String token) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putString(EXT_PHONE,phone);
        bundle.putString(EXT_TOKEN,token);
        return bundle;
    }

    private CustomActionBar mActionbar;
    private EditText mEtPhone;
    private EditText mEtCode;
    private CountdownTextView mCtvCode;
    private Button mBtnConfirm;

    private int type;
    private String extPhone;
    private String token;


    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Launching without extras throws here. A missing type key reads as 0, which means bind
        // mode.
        type = Objects.requireNonNull(getIntent().getExtras()).getInt(EXT_TYPE);
        extPhone = Objects.requireNonNull(getIntent().getExtras()).getString(EXT_PHONE);
        token = Objects.requireNonNull(getIntent().getExtras()).getString(EXT_TOKEN);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_bind_phone;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = (CustomActionBar) findViewById(R.id.actionbar);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mCtvCode = (CountdownTextView) findViewById(R.id.ctv_code);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);

        mCtvCode.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // The countdown shows as a bracketed second count, e.g. "(12s)".
        mCtvCode.setCountdownTextGenerator(ctv ->  "("+ctv.getCurrentSecond()+"s)");
        if (type==0) {
            mActionbar.setStyle(getString(R.string.app_bind_phone_title));
        }else if (type==1) {
            mActionbar.setStyle(getString(R.string.app_mine_modify_bind_phone_title));
            mBtnConfirm.setText(R.string.app_mine_modify_bind_phone_next);
            mEtPhone.setText(extPhone);
            mEtPhone.setEnabled(false);
        }else {
            mActionbar.setStyle(getString(R.string.app_mine_modify_bind_phone_title));
        }
        // The watchers are attached after the mode 1 prefill, so that setText does not call
        // checkEt. The confirm button keeps its layout state until the first edit.
        initEt();
    }

    private void initEt() {
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEt();
            }
        });
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEt();
            }
        });
    }

    /**
     * This only toggles clickability and the background on emptiness. Phone format is checked in
     * check() when confirm is tapped.
     */
    private void checkEt(){
        String content = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (StringUtils.isEmpty(content) || StringUtils.isEmpty(code)) {
            mBtnConfirm.setBackgroundResource(R.drawable.app_solid_ffdadfea_corners_22dp);
            mBtnConfirm.setClickable(false);
        }else {
            mBtnConfirm.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
            mBtnConfirm.setClickable(true);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.ctv_code) {
            getCode();
        } else if (id == R.id.btn_confirm) {
            if (!check()) {
                return;
            }
            bindPhone(type);
        }
    }

    /**
     * The countdown starts before the request so the code link is blocked while the request is in
     * flight. Every failure path stops it again.
     */
    private void getCode() {
        String phone = mEtPhone.getText().toString().trim();
        if (!ValidUtil.isValidMobile(phone)) {
            Toasty.normal(this, R.string.app_bind_phone_input_correct_phone).show();
            return;
        }
        mCtvCode.start();
        CommonRepository.getInstance()
                .getVerify(phone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    Toasty.normal(this, getString(R.string.app_login_code_send_success)).show();
                }, e -> {
                    if (e instanceof ApiException) {
                        int code = ((ApiException) e).getCode();
                        // An ApiException with code 6 switches to the captcha flow instead of
                        // showing an error toast. The countdown is stopped in doFinally whether or
                        // not the captcha fetch succeeds. The dialog's success callback restarts
                        // it.
                        if (code == 6) {
                            CommonRepository.getInstance()
                                    .getCaptcha()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(() -> {
                                        mCtvCode.stop();
                                    })
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(data -> {
                                        showCaptchaDialog(phone, data);
                                    }, e1 -> {
                                        CommonUtil.toastThrowable(this, e1);
                                    });
                            // Returning here skips the generic stop-and-toast path below, which
                            // already ran through doFinally.
                            return;
                        }
                    }
                    mCtvCode.stop();
                    CommonUtil.toastThrowable(this, e);
                });
    }

    /**
     * Any type other than 0, 1 or 2 does nothing. In modes 0 and 2, a false result leaves the
     * screen open with no message.
     */
    private void bindPhone(int type) {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (type == 0) {
            SelfRepository.getInstance()
                    .bindPhone(phone, code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(data -> {
                        if (data) {
                            Toasty.normal(this, R.string.app_bind_phone_bind_success).show();
                            finish();
                        }
                    }, e -> {
                        CommonUtil.toastThrowable(this, e);
                    });
        }else if (type == 1) {
            SelfRepository.getInstance()
                    .verifyPhone(phone, code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(data -> {
                        // Mode 1 success reopens this screen as mode 2, passing no phone and the
                        // token from verifyPhone. It finishes so that Back does not return to the
                        // verify step.
                        RouterUtil.getInstance().toBindPhone(this,2,null,data.getToken());
                        finish();
                    }, e -> {
                        CommonUtil.toastThrowable(this, e);
                    });
        }else if (type == 2) {
            SelfRepository.getInstance()
                    .changePhone(phone, token, code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(data -> {
                        if (data) {
                            Toasty.normal(this, R.string.app_bind_phone_change_success).show();
                            finish();
                        }
                    }, e -> {
                        CommonUtil.toastThrowable(this, e);
                    });
        }

    }

    private boolean check() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (!ValidUtil.isValidMobile(phone)) {
            Toasty.normal(this, R.string.app_bind_phone_input_correct_phone).show();
            return false;
        }
        if (StringUtils.isEmpty(code)) {
            Toasty.normal(this, R.string.app_bind_phone_input_code).show();
            return false;
        }
        return true;
    }

    /**
     * The tag lookup stops a second dialog from stacking if a captcha arrives twice. showNow
     * commits synchronously, so the next lookup already sees the dialog.
     */
    private void showCaptchaDialog(String phone, CaptchaBean captcha) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CAPTCHA) == null) {
            LoginCodeDialog.newInstance(phone, captcha)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CAPTCHA);
        }
    }

    /**
     * Called once the dialog has sent the code. This restarts the countdown that the captcha path
     * stopped.
     */
    @Override
    public void loginCodeDialogSuccess(LoginCodeDialog dialog) {
        Toasty.normal(this, getString(R.string.app_login_code_send_success)).show();
        mCtvCode.start();
    }
}
