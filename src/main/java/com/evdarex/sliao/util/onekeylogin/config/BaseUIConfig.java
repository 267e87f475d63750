package com.evdarex.sliao.util.onekeylogin.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Base of the one-key login page styles; each subclass sets up the auth page its own way.
 */
public abstract class BaseUIConfig {
    protected Activity mActivity;
    protected PhoneNumberAuthHelper mAuthHelper;
    protected int mScreenWidthDp;
    protected int mScreenHeightDp;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mAuthHelper = authHelper;
    }

    /**
     * Type 1 is the dialog-style page, the only one there is; other types give null.
     */
    public static BaseUIConfig init(int type, Activity activity, PhoneNumberAuthHelper authHelper) {
        switch (type) {
            case 1:
                return new DialogPortConfig(activity, authHelper);
            default:
                return null;
        }
    }

    /**
     * Reads the screen size in dp, swapped so that width is the short side for portrait
     * orientations and the long side otherwise.
     */
    protected void updateScreenSize(int authPageScreenOrientation) {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        int shortSide = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
        int longSide = (int) (Math.max(metrics.widthPixels, metrics.heightPixels) / metrics.density);
        boolean portrait = authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        mScreenWidthDp = portrait ? shortSide : longSide;
        mScreenHeightDp = portrait ? longSide : shortSide;
    }

    public abstract void configAuthPage();
}
