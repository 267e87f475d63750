package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseActivity {

    /**
     * Views are bound in onViewCreated, after the layout from getLayoutId has been inflated.
     */
    private TextView appVersionTV;
    private Button userAgreementBTN, privacyPolicyBTN;
    private TextView corporateNameTV;
    private ImageView headerBackIV;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_about_us;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        appVersionTV=findViewById(R.id.tv_app_version);
        userAgreementBTN=findViewById(R.id.btn_user_agreement);
        privacyPolicyBTN=findViewById(R.id.btn_privacy_policy);
        corporateNameTV=findViewById(R.id.tv_corporate_name);
        headerBackIV=findViewById(R.id.iv_header_back);

        headerBackIV.setOnClickListener(v -> finish());

        // The format string gets the version name first, then the version code.
        appVersionTV.setText(String.format(Locale.getDefault(),getString(R.string.app_about_us_version),
                AppUtils.getAppVersionName(),AppUtils.getAppVersionCode()));
        // The cast makes the lambda a ThrottleClickListener, so the tap reaches it through
        // onThrottleClick.
        userAgreementBTN.setOnClickListener((ThrottleClickListener) v -> {
           // The config is read at tap time rather than in onViewCreated, so a config stored later
           // is still used.
           ConfigBean apiConfig= CommonRepository.getInstance().getApiConfigFromLocal();
            RouterUtil.getInstance().toWeb(this,apiConfig.getUserAgreement(),getString(R.string.app_about_us_user_agreement));
        });
        privacyPolicyBTN.setOnClickListener((ThrottleClickListener) v -> {
            ConfigBean apiConfig= CommonRepository.getInstance().getApiConfigFromLocal();
            RouterUtil.getInstance().toWeb(this,apiConfig.getPrivacyPolicy(),getString(R.string.app_about_us_privacy_policy));
        });
    }
}
