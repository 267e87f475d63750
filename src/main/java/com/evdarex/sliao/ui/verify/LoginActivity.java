package com.evdarex.sliao.ui.verify;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.tencent.mmkv.MMKV;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.IMEIHelper;
import com.evdarex.sliao.R;
import com.evdarex.sliao.VoiceActivator;
import com.evdarex.sliao.ui.widget.LoginCodeDialog;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.evdarex.sliao.util.MMKVUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.sliao.util.onekeylogin.OneKeyLoginHelper;
import com.evdarex.sliao.util.onekeylogin.config.BaseUIConfig;
import com.evdarex.third.Third;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Login screen with a password card and a verification-code card. It also offers QQ, WeChat and
 * one-key login, and a license dialog must be accepted first.
 */
public class LoginActivity extends BaseActivity implements
        LoginCodeDialog.LoginCodeDialogListener,
        PrivacyPolicyDialog.PrivacyPolicyDialogListener {
    private static final String EXT_CANCELABLE = "cancelable";
    /**
     * Tags use the class name as a prefix so the dialogs can be found again with
     * findFragmentByTag. This stops a second copy from being shown.
     */
    private static final String FRAGMENT_TAG_PREFIX = LoginActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_LICENSE = FRAGMENT_TAG_PREFIX + "license";
    private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";
    private CardView loginCV;
    private EditText loginPhoneET;
    private EditText loginPasswordET;
    private ImageButton loginPasswordVisibleIBTN;
    private Button forgetPasswordBTN;
    private Button loginBTN;
    private TextView verifyLoginTV;
    private CardView verifyCV;
    private EditText verifyPhoneET;
    private Button getVerifyCodeBTN;
    private TextView passwordLoginTV;
    private ImageView qqIV;
    private ImageView wxIV;
    private TextView userAgreementTV;
    private TextView userPrivacyTV;
    private boolean isShowPassword = false;
    private int mState = 0;
    private boolean mInited = false;
    private long mTime = 0;
    private boolean mCancelable;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private BaseUIConfig mUIConfig;

    /**
     * Builds the extras that initBeforeView requires.
     */
    public static Bundle createBundle(boolean cancelable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXT_CANCELABLE, cancelable);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The activity must be started with the extras from createBundle. Without them
        // requireNonNull throws and the activity fails in initBeforeView.
        mCancelable = Objects.requireNonNull(getIntent().getExtras()).getBoolean(EXT_CANCELABLE);
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, null);
        mUIConfig = BaseUIConfig.init(1, this, mPhoneNumberAuthHelper);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_login;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        loginCV = findViewById(R.id.cv_login);
        verifyCV = findViewById(R.id.cv_verify);
        loginPhoneET = loginCV.findViewById(R.id.et_login_phone);
        loginPasswordET = loginCV.findViewById(R.id.et_login_password);
        loginPasswordVisibleIBTN = loginCV.findViewById(R.id.ibtn_login_password_visible);
        forgetPasswordBTN = loginCV.findViewById(R.id.btn_forget_password);
        loginBTN = loginCV.findViewById(R.id.btn_login);
        verifyLoginTV = loginCV.findViewById(R.id.tv_verify_login);
        verifyPhoneET = verifyCV.findViewById(R.id.et_very_phone);
        getVerifyCodeBTN = verifyCV.findViewById(R.id.btn_get_verify_code);
        passwordLoginTV = verifyCV.findViewById(R.id.tv_password_login);
        qqIV = findViewById(R.id.iv_login_qq);
        wxIV = findViewById(R.id.iv_login_wx);
        userAgreementTV = findViewById(R.id.tv_login_user_agreement);
        userPrivacyTV = findViewById(R.id.tv_login_user_privacy);

        // The QQ and WeChat buttons appear only when the local config enables third-party login.
        if(DataCenter.getInstance().getLocalConfig().getEnableThirdLogin()){
            qqIV.setVisibility(View.VISIBLE);
            wxIV.setVisibility(View.VISIBLE);
        }else{
            qqIV.setVisibility(View.GONE);
            wxIV.setVisibility(View.GONE);
        }

        loginPhoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginBTNState();
            }
        });
        loginPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginBTNState();
            }
        });
        loginPasswordVisibleIBTN.setOnClickListener(v -> {
            if(!isShowPassword){
                loginPasswordVisibleIBTN.setImageResource(R.mipmap.app_login_ic_password_visible);
                loginPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else {
                loginPasswordVisibleIBTN.setImageResource(R.mipmap.app_login_ic_password_invisible);
                loginPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isShowPassword = !isShowPassword;
            // Moves the cursor to the end of the password after the transformation method changes.
            Spannable text  = loginPasswordET.getText();
            if(text != null){
                Selection.setSelection(text, text.length());
            }
        });
        forgetPasswordBTN.setOnClickListener((ThrottleClickListener) v -> {
            RouterUtil.getInstance().toForgetPassword(this);
        });
        loginBTN.setOnClickListener((ThrottleClickListener) v -> {
            loginByPhone(loginPhoneET.getText().toString().trim(), loginPasswordET.getText().toString().trim());
        });
        verifyLoginTV.setOnClickListener((ThrottleClickListener) v -> {
            setState(1);
        });
        verifyPhoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCodeBTNState();
            }
        });
        getVerifyCodeBTN.setOnClickListener((ThrottleClickListener) v -> {
            sendCode();
        });
        passwordLoginTV.setOnClickListener((ThrottleClickListener) v -> {
            setState(0);
        });
        qqIV.setOnClickListener((ThrottleClickListener) v -> {
            loginByQQ();
        });
        wxIV.setOnClickListener((ThrottleClickListener) v -> {
            loginByWeChat();
        });
        userAgreementTV.setOnClickListener((ThrottleClickListener) v -> {
            ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();
            // Nothing opens when the locally cached config has no agreement URL.
            if(!TextUtils.isEmpty(config.getUserAgreement())){
                RouterUtil.getInstance().toWeb(this, config.getUserAgreement(), getString(R.string.app_about_us_user_agreement));
            }
        });
        userPrivacyTV.setOnClickListener((ThrottleClickListener) v -> {
            ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();
            if(!TextUtils.isEmpty(config.getPrivacyPolicy())){
                RouterUtil.getInstance().toWeb(this, config.getPrivacyPolicy(), getString(R.string.app_about_us_privacy_policy));
            }
        });
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // onEnterAnimationComplete can fire again, for example after the activity returns from
        // another screen. The flag keeps the license and IMEI flow to a single run.
        if(!mInited){
            mInited = true;
            MMKV mmkv = MMKVUtil.getMMKV();
            // decodeBool returns false when the key was never written, so on first launch the
            // license dialog is shown before anything else.
            boolean hasAgreed = mmkv.decodeBool("app_is_license_agreed");
            if(!hasAgreed){
                showLicenseDialog();
            }else{
                requireIMEI();
            }
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // When the login can be cancelled, back ends the login flow at once without the
        // double-press check.
        if(mCancelable){ //可取消时直接取消登录
            onLoginCancel();
            return;
        }
        // mTime starts at 0, so the first press always shows the toast. A second press within 2000
        // ms goes to the home screen. Presses at t=0 and t=1500 leave the app, while presses at
        // t=0 and t=2500 only show the toast again.
        if(currentTime - mTime > 2000){
            mTime = currentTime;
            Toasty.normal(this, R.string.app_login_again_back).show();
        }else{
            ActivityUtils.startHomeActivity();
        }
    }

    /**
     * 请求IMEI
     */
    private void requireIMEI() {
        IMEIHelper.getInstance().getIMEI()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(imei->{
                    // The IMEI is set only once per process. A later success does not replace the
                    // header or the value that is already stored.
                    if(VoiceActivator.getInstance().getIMEI() == null) {
                        DataCenter.getInstance().addHttpHeader("IMEI", imei);
                        VoiceActivator.getInstance().setIMEI(imei);
                    }
                    //预登陆
                    showPhoneLogin();
                },e->{
                    // On failure an empty string is stored so the value is no longer null, but no
                    // IMEI header is added. The login page is shown in both cases.
                    if(VoiceActivator.getInstance().getIMEI() == null) {
                        VoiceActivator.getInstance().setIMEI("");
                    }
                    showPhoneLogin();
                });
    }

    /**
     * 展示手机快登
     */
    private void showPhoneLogin(){
        //一键登录可用时展示授权页
        if(OneKeyLoginHelper.getInstance().isAvailable()){
            mUIConfig.configAuthPage();
            mPhoneNumberAuthHelper.setAuthListener(new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    try {
                        TokenRet ret = TokenRet.fromJson(s);
                        // Only this result code starts the login. Any other code that arrives in
                        // onTokenSuccess is ignored and leaves the auth page as it is.
                        if ("600000".equals(ret.getCode())) {
                            // The listener is cleared before the auth page closes, so no further
                            // token callbacks reach this activity.
                            mPhoneNumberAuthHelper.setAuthListener(null);
                            mPhoneNumberAuthHelper.quitLoginPage();
                            //执行登陆
                            LoadingManager.getInstance().showLoading();
                            VerifyRepository.getInstance().loginByDypns(ret.getToken())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(()->{
                                        LoadingManager.getInstance().hideLoading();
                                    })
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoginActivity.this, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(data->{
                                        RouterUtil.getInstance().finishLogin(true, false);
                                    },e->{
                                        // Server code -100 opens the sex setup screen instead of
                                        // an error toast. All login paths here treat it the same
                                        // way.
                                        if(e instanceof ApiException && ((ApiException) e).getCode() == -100){
                                            RouterUtil.getInstance().toLoginSetSex(LoginActivity.this);
                                            return;
                                        }
                                        CommonUtil.toastThrowable(LoginActivity.this, e);
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenFailed(String s) {
                    mPhoneNumberAuthHelper.setAuthListener(null);
                    mPhoneNumberAuthHelper.quitLoginPage();
                }
            });
            mPhoneNumberAuthHelper.getLoginToken(this, 5000);
        }else{
            // When one-key login is unavailable, no auth page is shown and the password and code
            // forms stay in use.
            mPhoneNumberAuthHelper.setAuthListener(null);
        }
    }

    private void setState(int state){
        // Setting the current state again does nothing. Only 0 (password card) and 1 (code card)
        // are valid values.
        if(mState == state){
            return;
        }
        mState = state;
        switch (mState){
            case 0:
                loginCV.setVisibility(View.VISIBLE);
                verifyCV.setVisibility(View.GONE);
                break;
            case 1:
                loginCV.setVisibility(View.GONE);
                verifyCV.setVisibility(View.VISIBLE);
                break;
            default:
                com.evdarex.datacenter.utils.CommonUtil.debugThrow("Wrong state: " + mState);
                break;
        }
    }

    private void sendCode(){
        LoadingManager.getInstance().showLoading();
        String phone = verifyPhoneET.getText().toString().trim();
        CommonRepository.getInstance().getVerify(phone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->{
                    LoadingManager.getInstance().hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data->{
                    Toasty.normal(this, getString(R.string.app_login_code_send_success)).show();
                    // phone was read when the button was clicked, so later edits to the field do
                    // not change the number passed on.
                    RouterUtil.getInstance().toLoginCode(this, phone);
                },e->{
                    // Error code 6 fetches a captcha and shows the captcha dialog instead of a
                    // toast. The code is sent from that dialog.
                    if(e instanceof ApiException && ((ApiException) e).getCode() == 6){
                        LoadingManager.getInstance().showLoading();
                        CommonRepository.getInstance().getCaptcha()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(()->{
                                    LoadingManager.getInstance().hideLoading();
                                })
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(captchaBean->{
                                    showCaptchaDialog(phone, captchaBean);
                                },captchaError->{
                                    CommonUtil.toastThrowable(this, captchaError);
                                });
                        return;
                    }
                    CommonUtil.toastThrowable(this, e);
                });
    }

    /**
     * 更新登陆btn的展示
     */
    private void updateLoginBTNState(){
        String phone = loginPhoneET.getText().toString().trim();
        String password = loginPasswordET.getText().toString().trim();
        // The button is enabled for any valid mobile number and a non-empty trimmed password. The
        // full password rule is checked in loginByPhone.
        if(ValidUtil.isValidMobile(phone) && !password.isEmpty()){
            loginBTN.setEnabled(true);
            loginBTN.setBackgroundResource(R.drawable.app_solid_ff3e9cff_corners_22dp);
        }else{
            loginBTN.setEnabled(false);
            loginBTN.setBackgroundResource(R.drawable.app_solid_ffdadfea_corners_22dp);
        }
    }

    /**
     * 更新code btn的样式
     */
    private void updateCodeBTNState(){
        String phone = verifyPhoneET.getText().toString().trim();
        if(ValidUtil.isValidMobile(phone)){
            getVerifyCodeBTN.setEnabled(true);
            getVerifyCodeBTN.setBackgroundResource(R.drawable.app_solid_ff3e9cff_corners_22dp);
        }else{
            getVerifyCodeBTN.setEnabled(false);
            getVerifyCodeBTN.setBackgroundResource(R.drawable.app_solid_ffdadfea_corners_22dp);
        }
    }

    private void onLoginCancel(){
        RouterUtil.getInstance().finishLogin(false, false);
    }

    /**
     * 通过手机号登陆
     */
    private void loginByPhone(String phone, String password){
        // These checks repeat the button-state rules at click time and add the password format
        // check.
        if(!ValidUtil.isValidMobile(phone)){
            Toasty.normal(this, R.string.app_login_mobile_wrong).show();
            return;
        }
        if(!ValidUtil.isValidPassword(password)){
            Toasty.normal(this, R.string.app_login_password_wrong).show();
            return;
        }
        LoadingManager.getInstance().showLoading();
        VerifyRepository.getInstance().loginByPhone(phone, password)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->{
                    LoadingManager.getInstance().hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data->{
                    RouterUtil.getInstance().finishLogin(true, false);
                },e -> {
                    if(e instanceof ApiException && ((ApiException) e).getCode() == -100){
                        RouterUtil.getInstance().toLoginSetSex(this);
                        return;
                    }
                    CommonUtil.toastThrowable(this, e);
                });
    }

    /**
     * 通过qq登陆
     */
    private void loginByQQ(){
        LoadingManager.getInstance().showLoading();
        // Turns the QQ login callback into a Single. On failure the error code is dropped and only
        // the message is kept.
        Single.create((SingleOnSubscribe<QQTokenBean>) emitter->{
            Third.getInstance().qqLogin(new Third.QQLoginListener() {
                @Override
                public void onSuccess(QQTokenBean bean) {
                    emitter.onSuccess(bean);
                }

                @Override
                public void onFailed(int code, String message) {
                    emitter.onError(new Exception(message));
                }
            });
        })
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap(tokenBean->VerifyRepository.getInstance().loginByTripartite(1, tokenBean.getUnionid(), tokenBean.getOpenid()))
        .doFinally(()->{
            LoadingManager.getInstance().hideLoading();
        })
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(data->{
            RouterUtil.getInstance().finishLogin(true, false);
        },e->{
            if(e instanceof ApiException && ((ApiException) e).getCode() == -100){
                RouterUtil.getInstance().toLoginSetSex(this);
                return;
            }
            // Any error other than -100 shows a generic login-failed message instead of the
            // underlying error.
            CommonUtil.toastThrowable(this, new Exception(getString(R.string.app_login_failed)));
        });
    }

    /**
     * 通过微信登陆
     */
    private void loginByWeChat(){
        LoadingManager.getInstance().showLoading();
        Single.create((SingleOnSubscribe<WeChatTokenBean>) emitter->{
            Third.getInstance().weChatLogin(new Third.WeChatLoginListener() {
                @Override
                public void onSuccess(WeChatTokenBean bean) {
                    emitter.onSuccess(bean);
                }

                @Override
                public void onFailed(int code, String message) {
                    emitter.onError(new Exception(message));
                }
            });
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(tokenBean->VerifyRepository.getInstance().loginByTripartite(0, tokenBean.getUnionid(), tokenBean.getOpenid()))
                .doFinally(()->{
                    LoadingManager.getInstance().hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data->{
                    RouterUtil.getInstance().finishLogin(true, false);
                },e->{
                    if(e instanceof ApiException && ((ApiException) e).getCode() == -100){
                        RouterUtil.getInstance().toLoginSetSex(this);
                        return;
                    }
                    CommonUtil.toastThrowable(this, new Exception(getString(R.string.app_login_failed)));
                });
    }

    private void showLicenseDialog(){
        FragmentManager fm = getSupportFragmentManager();
        Fragment dialogFragment = fm.findFragmentByTag(FRAGMENT_TAG_LICENSE);
        // showNow commits right away, so a second call finds the existing dialog and does nothing.
        if(dialogFragment == null){
            PrivacyPolicyDialog dialog = PrivacyPolicyDialog.newInstance();
            dialog.showNow(fm, FRAGMENT_TAG_LICENSE);
        }
    }

    private void hideLicenseDialog(){
        FragmentManager fm = getSupportFragmentManager();
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) fm.findFragmentByTag(FRAGMENT_TAG_LICENSE);
        if(dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public void onPrivacyPolicyDialogCancel() {
        // Declining the license leaves the app, because no login flow starts without agreement.
        AppUtils.exitApp();
    }

    @Override
    public void onPrivacyPolicyDialogConfirm() {
        hideLicenseDialog();
        MMKV mmkv = MMKVUtil.getMMKV();
        // The agreement is saved before the IMEI request starts, so later launches skip the dialog
        // even if this run is interrupted.
        mmkv.encode("app_is_license_agreed", true);
        requireIMEI();
    }

    private void showCaptchaDialog(String phone, CaptchaBean bean){
        FragmentManager fm = getSupportFragmentManager();
        Fragment dialogFragment = fm.findFragmentByTag(FRAGMENT_TAG_CAPTCHA);
        if(dialogFragment == null){
            LoginCodeDialog dialog = LoginCodeDialog.newInstance(phone, bean);
            dialog.showNow(fm, FRAGMENT_TAG_CAPTCHA);
        }
    }

    @Override
    public void loginCodeDialogSuccess(LoginCodeDialog dialog) {
        Toasty.normal(this, getString(R.string.app_login_code_send_success)).show();
        // A successful captcha dialog continues the same way as a direct code send: a toast, then
        // the code input screen.
        RouterUtil.getInstance().toLoginCode(this, dialog.getPhone());
    }
}
