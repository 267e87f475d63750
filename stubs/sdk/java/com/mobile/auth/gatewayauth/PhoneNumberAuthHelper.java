// Stand-in for the carrier one-key login's PhoneNumberAuthHelper: getLoginToken answers "600000" with the phone number of the stub.onekey.phone system property as the token, and fails when none is set.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener mListener;
    private boolean mLoginPageShown;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    /**
     * No login page is shown, and context and timeout are ignored. The token is the phone number
     * itself, whereas the SDK's token is opaque and a server exchanges it for the number.
     */
    public void getLoginToken(Context context, int timeout) {
        mLoginPageShown = true;
        String phone = System.getProperty("stub.onekey.phone", "");
        mHandler.post(() -> {
            TokenResultListener listener = mListener;
            if (listener == null || !mLoginPageShown) {
                return;
            }
            if (phone.isEmpty()) {
                listener.onTokenFailed("{\"code\":\"600011\",\"msg\":\"no phone number\"}");
            } else {
                listener.onTokenSuccess("{\"code\":\"600000\",\"token\":\"" + phone + "\"}");
            }
        });
    }

    public void quitLoginPage() {
        mLoginPageShown = false;
    }
}
