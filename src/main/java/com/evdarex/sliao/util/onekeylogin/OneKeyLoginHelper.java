package com.evdarex.sliao.util.onekeylogin;

import android.text.TextUtils;

/**
 * Holds the one-key (carrier) login setting. One-key login is offered only when a secret is
 * configured.
 */
public class OneKeyLoginHelper {
    private static OneKeyLoginHelper sInstance;

    private String mSecret;

    public static OneKeyLoginHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OneKeyLoginHelper();
        }
        return sInstance;
    }

    private OneKeyLoginHelper() {
    }

    public void init(String secret) {
        mSecret = secret;
    }

    public boolean isAvailable() {
        return !TextUtils.isEmpty(mSecret);
    }
}
