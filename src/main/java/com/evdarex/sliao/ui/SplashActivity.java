/*
 * Drives start-up as two Rx chains: prepare runs the set-up steps, and enter routes on the stored
 * token and the server's answer. The upgrade dialog hands control back through
 * onUpgradeDialogCancel, and a failed set-up loops back through the retry dialog. Both chains are
 * bound to ON_DESTROY, so their callbacks stop once the activity is destroyed.
 */
package com.evdarex.sliao.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.UpgradeDialogManager;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.InstallUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.UIKit;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 启动页
 * Installs the bundled files, checks the configs and the version, then opens the main screen
 * when a login is stored, or the login screen otherwise.
 */
public class SplashActivity extends BaseActivity implements UpgradeDialogManager.UpgradeDialogListener {

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_splash;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Set before prepare starts, so the flag is already raised while the set-up chain is still
        // running.
        UIKit.getInstance().setStartActivityLaunched(true);
        prepare();
    }

    /**
     * The steps run in order: install, config check, version check. An optional upgrade waits
     * for the user to put it off; a forced one keeps its dialog open.
     */
    private void prepare() {
        // Each flatMap starts its step only after the previous one emits, and the emitted values
        // are ignored. An error in any step skips the rest and goes to the error handler. Results
        // are moved to the main thread because the callbacks show dialogs and start screens.
        InstallUtil.getInstance().install()
                .flatMap(b -> CommonRepository.getInstance().checkConfig())
                .flatMap(b -> CommonRepository.getInstance().checkVersion())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    // A present value means the version check found an upgrade. This activity is
                    // the dialog listener, so putting the upgrade off ends in enter.
                    if (optional.isPresent()) {
                        UpgradeDialogManager.getInstance().showDialog(this, optional.get(), this);
                    } else {
                        enter();
                    }
                }, e -> {
                    // The toast shows the error, and the retry dialog then keeps the screen from
                    // being left empty.
                    CommonUtil.toastThrowable(this, e);
                    showRetryDialog();
                });
    }

    @Override
    public void onUpgradeDialogCancel() {
        // Reached only when the user puts off an optional upgrade, so start-up goes on as if no
        // upgrade were found.
        enter();
    }

    private void enter() {
        // With no token stored locally, the server check is skipped and the login screen opens at
        // once.
        if (TextUtils.isEmpty(SelfRepository.getInstance().getSelfTokenFromLocal())) {
            RouterUtil.getInstance().toLogin(this);
            finish();
            return;
        }
        // A failed session set-up other than -100 logs out, and the logout opens the login
        // screen; toLogin ignores a second call while a login is pending.
        VerifyRepository.getInstance().validToken()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> {
                    // Runs only after the token is validated; when teen mode is open, the teen
                    // close screen takes the place of the main screen.
                    if (CommonRepository.getInstance().isTeenOpen()) {
                        RouterUtil.getInstance().toTeenClose(this);
                    } else {
                        RouterUtil.getInstance().toMain(this, true);
                    }
                    // The splash screen finishes on each route, so Back does not return to it.
                    finish();
                }, e -> {
                    // Any validation failure falls back to the login screen.
                    CommonUtil.toastThrowable(this, e);
                    RouterUtil.getInstance().toLogin(this);
                    finish();
                });
    }

    /**
     * The dialog cannot be cancelled, so the user must pick exit or retry. Retry runs the whole
     * prepare chain again, starting from the install step.
     */
    private void showRetryDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.app_common_dialog_title));
        dialog.setContent(getString(R.string.app_splash_prepare_failed));
        dialog.setCancel(getString(R.string.app_splash_exit));
        dialog.setConfirm(getString(R.string.app_splash_retry));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // Dismissed first, so a second failure opens a fresh dialog rather than stacking
                // on this one.
                prepare();
            }
        });
        dialog.show();
    }
}
