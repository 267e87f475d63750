/*
 * Keeps one shared manager that holds the last dialog it built, so a second showDialog while that
 * dialog is visible does nothing.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.RouterUtil;

/**
 * Shows the "real-name certification needed" prompt; confirming opens the certification screen.
 * At most one prompt is shown at a time.
 */
public class CertifyDialogManager {
    private static CertifyDialogManager sInstance;

    private CommonWhiteDialog mDialog;

    /**
     * Lazy singleton with no locking.
     */
    public static CertifyDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new CertifyDialogManager();
        }
        return sInstance;
    }

    private CertifyDialogManager() {
    }

    public void showDialog(Activity activity) {
        // Skips a missing or finishing activity, where a dialog could not be shown, and skips any
        // call while a dialog is already showing.
        if (activity == null || activity.isFinishing() || (mDialog != null && mDialog.isShowing())) {
            return;
        }
        // A new dialog is built each time and bound to this activity; mDialog keeps its reference
        // after dismissal.
        mDialog = new CommonWhiteDialog(activity);
        mDialog.setTitle(activity.getString(R.string.app_certify_dialog_title));
        mDialog.setContent(activity.getString(R.string.app_certify_dialog_content));
        mDialog.setConfirm(activity.getString(R.string.app_certify_dialog_confirm));
        mDialog.setCancel(activity.getString(R.string.app_common_cancel));
        mDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // Dismissed before navigating, so the prompt is gone when the user comes back.
                dialog.dismiss();
                RouterUtil.getInstance().toAuthentication(activity);
            }
        });
        mDialog.show();
    }
}
