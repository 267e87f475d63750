package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.Button;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.VerificationAction;
import com.evdarex.uikit.view.VerificationCodeEditText;

import es.dmoral.toasty.Toasty;

import java.util.Objects;

/**
 * Leaves youth mode once a four-character code is entered. Back is ignored, so the only way out is
 * a successful close.
 */
public class YouthModeActivity extends BaseActivity {
    private VerificationCodeEditText mVetCode;
    private Button mBtnNext;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_youth_mode;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mVetCode = findViewById(R.id.vet_code);
        mBtnNext = findViewById(R.id.btn_next);

        mVetCode.setPassWord(true);
        mVetCode.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                // Disables the button only. It is enabled again only when input is completed, so
                // partial edits can never leave it enabled.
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


        mBtnNext.setOnClickListener((ThrottleClickListener) v -> {
            // closeTeen is called synchronously on the click, and its boolean result decides the
            // outcome. On success the app goes to the main screen; otherwise it shows a toast and
            // stays here.
            boolean success = CommonRepository.getInstance().closeTeen(Objects.requireNonNull(mVetCode.getText()).toString());
            if (success) {
                RouterUtil.getInstance().toMain(this, false);
            } else {
                Toasty.normal(this, R.string.app_teen_close_failed).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
