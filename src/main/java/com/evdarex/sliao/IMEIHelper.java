/*
 * Provides one shared helper whose getIMEI returns a Single that reads the IMEI from the telephony
 * service when subscribed. The value is read only when the phone-state permission is granted. A
 * missing, empty or refused value ends in an ApiException with code 1.
 */
package com.evdarex.sliao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.http.ApiException;

import io.reactivex.Single;

/**
 * Reads the device IMEI. It fails when the phone-state permission is missing or the system gives
 * none, as it does for ordinary apps on newer Android versions.
 */
public class IMEIHelper {
    private static IMEIHelper sInstance;

    /**
     * Lazy singleton with no locking; the first caller creates it.
     */
    public static IMEIHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMEIHelper();
        }
        return sInstance;
    }

    private IMEIHelper() {
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public Single<String> getIMEI() {
        // fromCallable defers the read until subscription and emits the thrown ApiException as the
        // Single's error.
        return Single.fromCallable(() -> {
            Context context = Utils.getApp();
            String imei = null;
            // Without the permission, imei stays null and falls through to the failure below.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    imei = manager == null ? null : manager.getImei();
                } catch (SecurityException e) {
                    imei = null;
                }
            }
            // isEmpty covers both null and an empty string, so either one fails with code 1.
            if (TextUtils.isEmpty(imei)) {
                throw new ApiException(1, context.getString(R.string.app_imei_read_fail));
            }
            return imei;
        });
    }
}
