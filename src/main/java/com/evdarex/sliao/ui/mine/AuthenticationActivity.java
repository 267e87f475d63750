package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Real-name verification screen. It takes an ID number and a name and submits them through
 * SelfRepository.certify. The activity is its own TextWatcher, so edits to either field go through
 * the same afterTextChanged.
 */
public class AuthenticationActivity extends BaseActivity implements TextWatcher {
    private CustomActionBar mActionbar;
    private EditText mEtCertificatesNum;
    private EditText mEtRealName;
    private Button mBtnNext;
    private TextView tipTV;

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_authentication;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = (CustomActionBar) findViewById(R.id.actionbar);
        mEtCertificatesNum = (EditText) findViewById(R.id.et_certificates_num);
        mEtRealName = (EditText) findViewById(R.id.et_real_name);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        tipTV = findViewById(R.id.tv_tip);

        mActionbar.setStyle(getString(R.string.app_authentication_title));

        // The button re-runs full validation, because the enabled state only checks length and
        // emptiness. Note that certify takes the name first and the ID second. The subscription is
        // disposed at ON_DESTROY, and a successful result shows a toast and closes the screen.
        mBtnNext.setOnClickListener((ThrottleClickListener) v -> {
            String cardId = mEtCertificatesNum.getText().toString().trim();
            String name = mEtRealName.getText().toString().trim();
            if (!check(cardId, name)) {
                return;
            }
            SelfRepository.getInstance()
                    .certify(name, cardId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(data -> {
                        Toasty.normal(this, getString(R.string.app_authentication_success)).show();
                        finish();
                    }, e -> {
                        CommonUtil.toastThrowable(this, e);
                    });
        });

        // The tip text is not gated by the button's enabled state, so check() is its only guard.
        // It calls the three-argument certify with 0 and opens the returned URL in an external
        // browser instead of confirming in the app.
        tipTV.setOnClickListener((ThrottleClickListener) v -> {
            String cardId = mEtCertificatesNum.getText().toString().trim();
            String name = mEtRealName.getText().toString().trim();
            if (!check(cardId, name)) {
                return;
            }
            SelfRepository.getInstance()
                    .certify(0,name, cardId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(data -> {
                        RouterUtil.getInstance()
                                .toExternalWeb(this, data.getUrl());
                        finish();
                    }, e -> {
                        CommonUtil.toastThrowable(this, e);
                    });
        });

        mEtCertificatesNum.addTextChangedListener(this);
        mEtRealName.addTextChangedListener(this);
    }

    /**
     * Checks run in this order and stop at the first failure, so only one toast shows. An empty
     * name hits the "enter name" toast before the Chinese-only check.
     */
    private boolean check(String cardId,String name){
        if (!RegexUtils.isIDCard18(cardId)) {
            Toasty.normal(this, R.string.app_authentication_input_right_id).show();
            return false;
        }
        if (StringUtils.isEmpty(name)) {
            Toasty.normal(this, R.string.app_authentication_put_realname).show();
            return false;
        }
        if (!RegexUtils.isZh(name)) {
            Toasty.normal(this, R.string.app_authentication_name_need_zh).show();
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Only the length and emptiness gate the button here. For example, a 17-character ID stays
     * disabled, while any 18 characters enable it. The ID format is checked later, on click.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String cardId = mEtCertificatesNum.getText().toString().trim();
        String name = mEtRealName.getText().toString().trim();
        if (cardId.length() == 18 && !StringUtils.isEmpty(name)) {
            mBtnNext.setEnabled(true);
            mBtnNext.setBackgroundResource(R.drawable.app_solid_ff3e9cff_corners_22dp);
        } else {
            mBtnNext.setEnabled(false);
            mBtnNext.setBackgroundResource(R.drawable.app_solid_ffdadfea_corners_22dp);
        }
    }
}
