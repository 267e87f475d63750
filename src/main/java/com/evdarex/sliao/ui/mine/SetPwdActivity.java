package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Screen for setting the account password. The first field holds the new password and the second
 * repeats it, and each has its own show/hide toggle. The confirm button is enabled only while both
 * fields are non-empty after trimming.
 */
public class SetPwdActivity extends BaseActivity implements ThrottleClickListener {

    private CustomActionBar mActionbar;
    private EditText mEtSetPwd;
    private ImageView mIvSetPwd;
    private EditText mEtConfirmPwd;
    private ImageView mIvConfirmPwd;
    private Button mBtnConfirm;
    /**
     * Both flags start false, so both fields start masked. Each tap on the matching icon flips the
     * flag.
     */
    private boolean isSetPwd;
    private boolean isConfirmPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_set_pwd;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar=findViewById(R.id.actionbar);
        mEtSetPwd=findViewById(R.id.et_set_pwd);
        mIvSetPwd=findViewById(R.id.iv_set_pwd);
        mEtConfirmPwd=findViewById(R.id.et_confirm_pwd);
        mIvConfirmPwd=findViewById(R.id.iv_confirm_pwd);
        mBtnConfirm=findViewById(R.id.btn_confirm);
        mIvSetPwd.setOnClickListener(this);
        mIvConfirmPwd.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mActionbar.setStyle(getString(R.string.app_mine_set_pwd_title));
        mEtSetPwd.addTextChangedListener(new TextWatcher() {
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
        mEtConfirmPwd.addTextChangedListener(new TextWatcher() {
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
    }

    @Override
    public void onThrottleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_set_pwd:
                // The flag is flipped before it is applied, so the first tap shows plain text.
                isSetPwd = !isSetPwd;
                pwdEditTextVisibility(isSetPwd, mEtSetPwd,mIvSetPwd);
                break;
            case R.id.iv_confirm_pwd:
                isConfirmPwd = !isConfirmPwd;
                pwdEditTextVisibility(isConfirmPwd, mEtConfirmPwd,mIvConfirmPwd);
                break;
            case R.id.btn_confirm:
                if (check()) {
                    setPwd();
                }
                break;
        }
    }

    /**
     * This runs after every edit in either field. Trimmed text is checked, so a field with only
     * spaces counts as empty and keeps the button disabled.
     */
    private void updateLoginBTNState() {
        String account = mEtSetPwd.getText().toString().trim();
        String password = mEtConfirmPwd.getText().toString().trim();
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
            mBtnConfirm.setEnabled(false);
            mBtnConfirm.setBackgroundResource(R.drawable.app_solid_ffdadfea_corners_22dp);
        } else {
            mBtnConfirm.setEnabled(true);
            mBtnConfirm.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
        }
    }

    /**
     * Submits the trimmed first field. It only runs after check() passes. The screen closes only
     * when the result is true. A false result leaves it open with no message, and errors are
     * toasted.
     */
    private void setPwd() {
        String pwd = mEtSetPwd.getText().toString().trim();
        SelfRepository.getInstance().setPassword(pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(success -> {
                    if (success) {
                        finish();
                    }
                }, throwable -> CommonUtil.toastThrowable(SetPwdActivity.this, throwable));
    }

    /**
     * The rules run in order: not empty, then the ValidUtil password rule, then equality with the
     * confirmation. The first failure shows its toast and stops. Both sides are trimmed, so "abc "
     * matches "abc".
     */
    private boolean check() {
        String pwd = mEtSetPwd.getText().toString().trim();
        String strConfirmPwd=mEtConfirmPwd.getText().toString().trim();
        if(StringUtils.isEmpty(pwd)){
            Toasty.normal(this, R.string.app_mine_set_pwd_input_pwd).show();
            return false;
        }
        if(!ValidUtil.isValidPassword(pwd)){
            Toasty.normal(this, R.string.app_mine_modify_pwd_input_limit).show();
            return false;
        }

        if (!StringUtils.equals(pwd, strConfirmPwd)) {
            Toasty.normal(this, R.string.app_mine_modify_pwd_input_err).show();
            return false;
        }
        return true;
    }
    /**
     * true shows the text in plain form; false masks it with dots.
     */
    public void pwdEditTextVisibility(boolean visibility, EditText editText, ImageView imageView) {
        if (visibility) {
            ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_modify_pwd_visible, imageView);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_modify_pwd_invisible, imageView);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the caret back at the end of the text after the transformation method is swapped.
        editText.setSelection(editText.getText().toString().length());
    }
}
