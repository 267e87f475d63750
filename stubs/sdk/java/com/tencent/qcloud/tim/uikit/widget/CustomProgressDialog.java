// Stand-in for TUIKit's CustomProgressDialog: one loading dialog at a time.
package com.tencent.qcloud.tim.uikit.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog {
    private static ProgressDialog sDialog;

    public static void showLoading(Context context, String message) {
        stopLoading();
        sDialog = ProgressDialog.show(context, null, message);
    }

    public static void stopLoading() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
