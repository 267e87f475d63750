// Stand-in for the OAID SDK's MdidSdkHelper: the OAID is the stub.oaid system property; without it the device reports no support.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String oaid = System.getProperty("stub.oaid");
        if (oaid == null || oaid.isEmpty()) {
            listener.OnSupport(false, null);
        } else {
            listener.OnSupport(true, () -> oaid);
        }
        return 0;
    }
}
