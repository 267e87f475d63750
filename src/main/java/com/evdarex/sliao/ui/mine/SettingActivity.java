package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

/**
 * Settings hub. Most rows only route to other screens; logout and cache clearing are handled here.
 */
public class SettingActivity extends BaseActivity implements ThrottleClickListener {

    private CustomActionBar mActionbar;
    private IosLikeToggleButton mIosLikeToggleButton;
    private LinearLayout mLlAccount;
    private LinearLayout mLlNotification, mLlYouthMode,voiceCardLL;
    private LinearLayout mLlClearCache;
    private LinearLayout mLlTipsVoice;
    private Button mBtnLogout;
    private TextView mTvCacheSize;
    private LinearLayout mLlChargeSetting;
    private View mVwLine;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mIosLikeToggleButton = findViewById(R.id.toggle_btn_lowflow);

        mLlAccount = findViewById(R.id.ll_account);
        mLlNotification = findViewById(R.id.ll_notification);
        mLlClearCache = findViewById(R.id.ll_clear_cache);
        voiceCardLL = findViewById(R.id.ll_voice_card);
        mLlYouthMode = findViewById(R.id.ll_youth_mode);

        mLlTipsVoice = findViewById(R.id.ll_tips_voice);
        mLlChargeSetting = findViewById(R.id.ll_charge_setting);
        mVwLine = findViewById(R.id.vw_line);
        mBtnLogout = findViewById(R.id.btn_logout);
        mTvCacheSize = findViewById(R.id.tv_cache_size);
        mLlAccount.setOnClickListener(this);
        mLlNotification.setOnClickListener(this);
        mLlClearCache.setOnClickListener(this);
        mLlYouthMode.setOnClickListener(this);
        voiceCardLL.setOnClickListener(this);
        mLlTipsVoice.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mLlChargeSetting.setOnClickListener(this);
        mActionbar.setStyle(getString(R.string.app_mine_setting_title));
        // The recharge-setting row and its divider appear only when the locally cached user's
        // gender is 0. The cached user info must be non-null when this screen opens.
        if (SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 0) {
            mVwLine.setVisibility(View.VISIBLE);
            mLlChargeSetting.setVisibility(View.VISIBLE);
        } else {
            mVwLine.setVisibility(View.GONE);
            mLlChargeSetting.setVisibility(View.GONE);
        }
        // The low-flow toggle only shows a toast for each state. Nothing is stored or sent from
        // here.
        mIosLikeToggleButton.setOnToggleChanged(state -> {
            if (state) {
                Toasty.normal(this, R.string.app_mine_setting_lowflow_model_open).show();
            } else {
                Toasty.normal(this, R.string.app_mine_setting_lowflow_model_close).show();
            }
        });
        // The cache size is read once at creation. It is refreshed only after a successful clear.
        mTvCacheSize.setText(CommonRepository.getInstance().getCacheSize());
    }

    @Override
    public void onThrottleClick(View view) {
        switch (view.getId()) {
            case R.id.ll_account:
                RouterUtil.getInstance().toAccountSettings(this);
                break;
            case R.id.ll_notification:
                RouterUtil.getInstance().toNotificationSettings(this);
                break;
            case R.id.ll_tips_voice:
                RouterUtil.getInstance().toMyTipsVoice(this);
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.ll_clear_cache:
                clearCache();
                break;
            case R.id.ll_youth_mode:
                RouterUtil.getInstance().toTeenSetPassword(this);
                break;
            case R.id.ll_charge_setting:
                RouterUtil.getInstance().toRechargeSettingActivity(this);
                break;
            case R.id.ll_voice_card:
                RouterUtil.getInstance().toVoiceCardSetting(this);
                break;
        }
    }


    /**
     * The loading overlay is shown before the request. doFinally hides it on completion, on error
     * and on disposal. Because doFinally sits before observeOn, hideLoading runs on whatever
     * thread the request ends or is disposed on. Success is ignored here; errors are toasted.
     */
    private void logout() {
        LoadingManager.getInstance().showLoading();
        VerifyRepository.getInstance().logout()
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SettingActivity.this)))
                .subscribe(Functions.emptyConsumer(),
                        throwable -> CommonUtil.toastThrowable(SettingActivity.this, throwable));
    }

    /**
     * Clearing the cache requires the user to confirm in a dialog. Cancel only dismisses it.
     */
    private void clearCache() {
        CommonWhiteDialog whiteDialog = new CommonWhiteDialog(this);
        whiteDialog.setTitle(getString(R.string.app_mine_setting_clear_cache));
        whiteDialog.setContent(getString(R.string.app_mine_setting_sure_clean));
        whiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // The dialog is dismissed right after subscribing, not when the result arrives.
                // The size label and success toast are updated only when the result is true. A
                // false result changes nothing and shows nothing.
                CommonRepository.getInstance().clearCache()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SettingActivity.this)))
                        .subscribe(success -> {
                            if (success) {
                                mTvCacheSize.setText(CommonRepository.getInstance().getCacheSize());
                                Toasty.normal(SettingActivity.this, R.string.app_mine_setting_clean_success).show();
                            }
                        }, throwable -> CommonUtil.toastThrowable(SettingActivity.this, throwable));
                dialog.dismiss();
            }
        });
        whiteDialog.show();
    }
}
