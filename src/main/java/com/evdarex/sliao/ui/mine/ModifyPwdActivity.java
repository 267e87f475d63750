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
 * 描述：修改密码界面
 */
public class ModifyPwdActivity extends BaseActivity implements ThrottleClickListener {

    private CustomActionBar mActionbar;
    private EditText mEtOldpwd;
    private EditText mEtNewpwd;
    private EditText mEtConfirmNewpwd;
    private ImageView mIvOldpwd;
    private ImageView mIvNewpwd;
    private ImageView mIvConfirmNewpwd;
    private Button mBtnConfirm;

    //是否显示原密码,初始值为显示
    private boolean isShowOldPwd = true;
    //是否显示新密码,初始值为不显示
    private boolean isShowNewPwd;
    //是否显示确认新密码,初始值为不显示
    private boolean isShowConfirmNewPwd;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mEtOldpwd = findViewById(R.id.et_oldpwd);
        mEtNewpwd = findViewById(R.id.et_newpwd);
        mEtConfirmNewpwd = findViewById(R.id.et_confirm_newpwd);
        mIvOldpwd = findViewById(R.id.iv_oldpwd);
        mIvNewpwd = findViewById(R.id.iv_newpwd);
        mIvConfirmNewpwd = findViewById(R.id.iv_confirm_newpwd);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        // All four views share the throttled handler, which tells them apart by view id in
        // onThrottleClick.
        mIvOldpwd.setOnClickListener(this);
        mIvNewpwd.setOnClickListener(this);
        mIvConfirmNewpwd.setOnClickListener(this);
        // setOnClickListener makes the button clickable, so until the first edit runs checkEt it
        // can be pressed. check() is what guards submission then.
        mBtnConfirm.setOnClickListener(this);

        mActionbar.setStyle(getString(R.string.app_mine_modify_pwd_title));

        // Each of the three watchers reruns checkEt, so the button reflects all three fields after
        // any edit.
        mEtOldpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkEt();
            }
        });

        mEtNewpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkEt();
            }
        });

        mEtConfirmNewpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkEt();
            }
        });
    }

    /**
     * The confirm button is enabled only while all three trimmed fields pass isValidPassword.
     * Otherwise it gets the grey background and is made unclickable.
     */
    private void checkEt() {
        if (ValidUtil.isValidPassword(mEtOldpwd.getText().toString().trim())
                && ValidUtil.isValidPassword(mEtNewpwd.getText().toString().trim())
                && ValidUtil.isValidPassword(mEtConfirmNewpwd.getText().toString().trim())) {
            mBtnConfirm.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
            mBtnConfirm.setClickable(true);

        } else {
            mBtnConfirm.setBackgroundResource(R.drawable.app_solid_ffdadfea_corners_22dp);
            mBtnConfirm.setClickable(false);
        }

    }

    @Override
    public void onThrottleClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm: //确认修改密码
                // check() repeats validation to show a specific message for each failure. The old
                // password is only required to be non-empty there.
                if (check()) {
                    updatePassword();
                }
                break;

            case R.id.iv_oldpwd: //原密码显示与隐藏
                // isShowOldPwd starts true, so the first tap switches the old-password field to
                // masked.
                isShowOldPwd = !isShowOldPwd;
                pwdEditTextVisibility(isShowOldPwd, mEtOldpwd, mIvOldpwd);
                break;

            case R.id.iv_newpwd: //新密码显示与隐藏
                isShowNewPwd = !isShowNewPwd;
                pwdEditTextVisibility(isShowNewPwd, mEtNewpwd, mIvNewpwd);
                break;

            case R.id.iv_confirm_newpwd: //确认新密码显示与隐藏
                isShowConfirmNewPwd = !isShowConfirmNewPwd;
                pwdEditTextVisibility(isShowConfirmNewPwd, mEtConfirmNewpwd, mIvConfirmNewpwd);
                break;

            default:
                break;
        }
    }

    /**
     * 描述：修改密码
     */
    private void updatePassword() {
        String oldPwd = mEtOldpwd.getText().toString().trim();
        String confirmNewPwd = mEtConfirmNewpwd.getText().toString().trim();
        // Sends the confirm field as the new password. check() has already required it to equal
        // the new-password field.
        SelfRepository.getInstance().updatePassword(oldPwd, confirmNewPwd)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        success -> {
                            // A false result leaves the screen open with no message.
                            if (success) {
                                Toasty.normal(ModifyPwdActivity.this, R.string.app_mine_modify_pwd_success).show();
                                finish();
                            }
                        },
                        throwable -> {
                            CommonUtil.toastThrowable(ModifyPwdActivity.this, throwable);
                        });
    }

    /**
     * 描述：前端校验
     */
    private boolean check() {
        String oldPwd = mEtOldpwd.getText().toString().trim();
        String newPwd = mEtNewpwd.getText().toString().trim();
        String confirmNewpwd = mEtConfirmNewpwd.getText().toString().trim();
        // The empty checks come before the format check, so a missing field gets its own message
        // instead of the format hint.
        if (StringUtils.isEmpty(oldPwd)) {
            Toasty.normal(this, R.string.app_mine_modify_pwd_input_oldpwd).show();
            return false;
        }

        if (StringUtils.isEmpty(newPwd)) {
            Toasty.normal(this, R.string.app_mine_modify_pwd_input_newpwd).show();
            return false;
        }

        if (!ValidUtil.isValidPassword(newPwd)) {
            Toasty.normal(this, R.string.app_mine_modify_pwd_input_limit).show();
            return false;
        }

        // Compares contents, so any mismatch, including an empty confirm field, blocks submission.
        if (!StringUtils.equals(newPwd, confirmNewpwd)) {
            Toasty.normal(this, R.string.app_mine_modify_pwd_input_err).show();
            return false;
        }
        return true;
    }


    /**
     * 描述：editText显示与隐藏
     */
    public void pwdEditTextVisibility(boolean isShowPwd, EditText editText, ImageView imageView) {
        // HideReturnsTransformationMethod shows plain text, and PasswordTransformationMethod masks
        // it. The icon is swapped to match.
        if (isShowPwd) {
            ImageUtil.getInstance().loadImageLocal(ModifyPwdActivity.this, R.mipmap.app_modify_pwd_visible, imageView);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            ImageUtil.getInstance().loadImageLocal(ModifyPwdActivity.this, R.mipmap.app_modify_pwd_invisible, imageView);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Keeps the cursor at the end after the transformation is switched.
        editText.setSelection(editText.getText().toString().length());
    }


    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_modify_pwd;
    }
}
