package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.VerificationAction;
import com.evdarex.uikit.view.VerificationCodeEditText;

import es.dmoral.toasty.Toasty;

import java.util.Objects;

/**
 * Teen-mode password entry in two passes. Type 0 collects the code and forwards it to the confirm
 * screen. Any other type compares the input against the password passed in and, if it matches,
 * opens teen mode.
 */
public class SetYouthModePwdActivity extends BaseActivity {

    private CustomActionBar mActionbar;
    private VerificationCodeEditText mVetCode;
    private Button mBtnNext;
    private TextView mTvConfirmContent;
    private static final String EXT_TYPE = "type";
    private static final String EXT_PASSWORD = "password";

    private int mType;
    private String mPassword;

    /**
     * For type 0 the password is never read, so it may be null. For any other type it must be
     * non-null, because the click handler calls equals on it.
     */
    public static Bundle createBundle(int type, String password) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putString(EXT_PASSWORD, password);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_set_youth_mode_pwd;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The activity must be started with extras such as those from createBundle. Without
        // extras, getExtras() returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        mType = bundle.getInt(EXT_TYPE);
        mPassword = bundle.getString(EXT_PASSWORD);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mVetCode = findViewById(R.id.vet_code);
        mBtnNext = findViewById(R.id.btn_next);
        mTvConfirmContent = findViewById(R.id.tv_confirm_content);
        if (mType == 0) {
            mBtnNext.setText(R.string.app_mine_setting_youth_mode_next);
            mTvConfirmContent.setVisibility(View.INVISIBLE);
            mActionbar.setStyle(getString(R.string.app_teen_pwd_title));
        } else {
            mBtnNext.setText(R.string.app_mine_setting_youth_mode_open);
            mVetCode.setPassWord(true);
            mTvConfirmContent.setVisibility(View.VISIBLE);
            mActionbar.setStyle(getString(R.string.app_teen_confirm_pwd));
        }
        mVetCode.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                // Any edit that leaves fewer than 4 characters disables the button again. Only
                // onInputCompleted enables it.
                if (s.length() < 4) {
                    mBtnNext.setEnabled(false);
                    mBtnNext.setBackgroundResource(R.drawable.app_solid_ffdadfea_corners_22dp);
                }
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                mBtnNext.setEnabled(true);
                mBtnNext.setBackgroundResource(R.drawable.app_solid_ff3e9cff_corners_22dp);
            }
        });

        mBtnNext.setOnClickListener((ThrottleClickListener) view -> {
            if (mType == 0) {
                RouterUtil.getInstance().toTeenConfirmPassword(SetYouthModePwdActivity.this, Objects.requireNonNull(mVetCode.getText()).toString());
            } else if (mPassword.equals(Objects.requireNonNull(mVetCode.getText()).toString())) {
                // openTeen returns its result at once on the main thread. On success the user is
                // routed to the close screen; this activity is not finished here.
                if (CommonRepository.getInstance().openTeen(mPassword)) {
                    RouterUtil.getInstance().toTeenClose(this);
                } else {
                    Toasty.normal(this, R.string.app_teen_open_failed).show();
                }
            } else {
                Toasty.normal(this, R.string.app_teen_password_confirm_failed).show();
            }

        });
    }
}
