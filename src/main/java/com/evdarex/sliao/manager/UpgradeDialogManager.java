/*
 * Builds a dialog from the server's Android upgrade description, and uses its must flag to choose
 * cancelability, the cancel label and what each button does. One shared instance remembers its
 * last dialog, so a second call while that dialog is showing is ignored.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.http.modules.beans.serverconfig.AndroidBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.RouterUtil;

import java.util.Locale;

/**
 * Shows the new-version prompt; updating opens the download URL in the browser. A forced upgrade
 * can't be put off: its dialog stays open and its cancel button leaves the app.
 */
public class UpgradeDialogManager {
    private static UpgradeDialogManager sInstance;

    private CommonWhiteDialog mDialog;

    public static UpgradeDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpgradeDialogManager();
        }
        return sInstance;
    }

    private UpgradeDialogManager() {
    }

    /**
     * The listener, which may be null, hears when an optional upgrade is put off.
     */
    public void showDialog(Activity activity, AndroidBean bean, UpgradeDialogListener listener) {
        // A missing or finishing activity, or a dialog already showing, means nothing is shown and
        // the listener is not called.
        if (activity == null || activity.isFinishing() || (mDialog != null && mDialog.isShowing())) {
            return;
        }
        mDialog = new CommonWhiteDialog(activity);
        mDialog.setCancelable(!bean.getMust());
        // The title format string receives the version name, formatted with the default locale.
        mDialog.setTitle(String.format(Locale.getDefault(), activity.getString(R.string.app_upgrade_dialog_title), bean.getVersionName()));
        mDialog.setContent(bean.getContent());
        mDialog.setConfirm(activity.getString(R.string.app_upgrade_dialog_confirm));
        mDialog.setCancel(activity.getString(bean.getMust() ? R.string.app_upgrade_dialog_exit : R.string.app_upgrade_dialog_later));
        mDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // For a forced upgrade, leaving the app is the only way out and the listener is
                // not called.
                if (bean.getMust()) {
                    AppUtils.exitApp();
                } else if (listener != null) {
                    listener.onUpgradeDialogCancel();
                }
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // A forced dialog stays open after the browser opens, so it is still there on
                // returning to the app.
                if (!bean.getMust()) {
                    dialog.dismiss();
                }
                RouterUtil.getInstance().toExternalWeb(activity, bean.getDownloadUrl());
            }
        });
        mDialog.show();
    }

    /**
     * Called only after the cancel button of an optional upgrade, once the dialog is dismissed.
     */
    public interface UpgradeDialogListener {
        void onUpgradeDialogCancel();
    }
}
