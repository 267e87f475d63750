package com.evdarex.sliao.util.onekeylogin.config;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;

public class DialogPortConfig extends BaseUIConfig {

    public DialogPortConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    /**
     * Builds the dialog-style one-key login page; the custom views are removed first so none from
     * an earlier config remain.
     */
    @Override
    public void configAuthPage() {
        //清空自定义控件
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        // The value passed to updateScreenSize depends only on whether the device runs API 26.
        int screenWidth = 0;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenWidth = 3;
        } else {
            screenWidth = 7;
        }
        updateScreenSize(screenWidth);
        // Offsets ending in _B are measured from the bottom, stacking the login button, account
        // switch and privacy line at 136, 90 and 20.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setDialogWidth(340)
                .setDialogHeight(333)
                .setStatusBarColor(0xff78afea)
                .setWebNavColor(0xff78afea)
                .setNavHidden(false)
                .setLogoHidden(true)
                .setLogoHeight(0)
                .setNumFieldOffsetY(0)
                .setNumberSize(27)
                .setNumberColor(0xff242a38)
                .setSloganOffsetY(50)
                .setSloganTextSize(13)
                .setSloganTextColor(0xffb1b7c8)
                .setLogBtnText(mActivity.getString(R.string.app_one_key_login_login))
                .setLogBtnTextSize(14)
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnBackgroundPath("app_solid_ff3e9cff_corners_22dp")
                .setLogBtnWidth(266)
                .setLogBtnHeight(40)
                .setLogBtnOffsetY_B(136)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setSwitchAccHidden(false)
                .setSwitchAccText(mActivity.getString(R.string.app_one_key_login_switch))
                .setSwitchAccTextSize(12)
                .setSwitchAccTextColor(0xffb1b7c8)
                .setSwitchOffsetY_B(90)

                .setPrivacyState(true)
                .setCheckboxHidden(true)
                .setPrivacyOffsetY_B(20)
                .setPrivacyBefore(mActivity.getString(R.string.app_login_user_agreement_tv))
                .setAppPrivacyOne(mActivity.getString(R.string.app_about_us_user_agreement), CommonRepository.getInstance().getApiConfigFromLocal().getUserAgreement())
                .create());
    }

}
