package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.third.Third;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号设置
 * <p>
 */

public class AccountSettingsActivity extends BaseActivity implements ThrottleClickListener {

    /**
     * Shows whether the password, phone, WeChat and QQ are set or bound. It refreshes from the
     * first self info load and from every SelfInfoChangedEvent.
     */
    private CustomActionBar mActionbar;
    private LinearLayout mLlLoginPwd, mLlPhoneBind, mLlQqBind, mLlWechatBind;
    private TextView mTvWechatBind, mTvPhone, mTvQqBind, mTvPwdSet;
    private View weChatLineView, qqLineView;
    private ImageView qqBindIV, wechatBindIV;

    /**
     * Set only by updateSelfInfo. Every click handler reads it, so taps are ignored until self info
     * has been delivered.
     */
    private SelfInfo.Info mInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_account_settings;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mLlLoginPwd = findViewById(R.id.ll_login_pwd);
        mLlWechatBind = findViewById(R.id.ll_wechat_bind);
        mTvWechatBind = findViewById(R.id.tv_wechat_bind);
        mLlPhoneBind = findViewById(R.id.ll_phone_bind);
        mTvPhone = findViewById(R.id.tv_phone);
        mLlQqBind = findViewById(R.id.ll_qq_bind);
        mTvQqBind = findViewById(R.id.tv_qq_bind);
        mTvPwdSet = findViewById(R.id.tv_pwd_set);
        mTvWechatBind = findViewById(R.id.tv_wechat_bind);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvQqBind = findViewById(R.id.tv_qq_bind);
        weChatLineView = findViewById(R.id.vw_wechat_line);
        qqLineView = findViewById(R.id.vw_qq_line);
        qqBindIV = findViewById(R.id.iv_qq_bind);
        wechatBindIV = findViewById(R.id.iv_wechat_bind);

        // All four third-login rows and dividers follow the same config flag, so WeChat and QQ are
        // shown or hidden together. The negated test on the QQ line gives the same result.
        mLlWechatBind.setVisibility(DataCenter.getInstance().getLocalConfig().getEnableThirdLogin() ?
                View.VISIBLE : View.GONE);
        weChatLineView.setVisibility(DataCenter.getInstance().getLocalConfig().getEnableThirdLogin() ?
                View.VISIBLE : View.GONE);
        mLlQqBind.setVisibility(DataCenter.getInstance().getLocalConfig().getEnableThirdLogin() ?
                View.VISIBLE : View.GONE);
        qqLineView.setVisibility(!DataCenter.getInstance().getLocalConfig().getEnableThirdLogin() ?
                View.GONE : View.VISIBLE);

        mLlLoginPwd.setOnClickListener(this);
        mLlWechatBind.setOnClickListener(this);
        mLlPhoneBind.setOnClickListener(this);
        mLlQqBind.setOnClickListener(this);

        mActionbar.setStyle(getString(R.string.app_account_title));

        AccountSettingsActivity activity = this;
        // Prefers the locally stored self info, delivers it on the main thread and is disposed
        // with the lifecycle.
        SelfRepository.getInstance()
                .getSelfInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(activity::updateSelfInfo,
                        throwable -> CommonUtil.toastThrowable(this, throwable));
        // Later changes arrive through onSelfInfoChanged. This registration must stay paired with
        // the unregister in onDestroyView.
        SelfRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Without this the event bus keeps a reference to the destroyed activity and keeps calling
        // into its views.
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    private void updateSelfInfo(@NonNull SelfInfo.Info info) {
        mInfo = info;
        // When a password exists, the hint is cleared instead of showing the unset label.
        mTvPwdSet.setText(info.getSetPassword() ? "" : getString(R.string.app_mine_setting_unset));
        mTvWechatBind.setText(info.getBindWechat() ? getString(R.string.app_account_bound) : getString(R.string.app_account_unbound));
        // The arrow icons show only on unbound rows, because tapping a bound WeChat or QQ row does
        // nothing.
        wechatBindIV.setVisibility(info.getBindWechat() ? View.GONE : View.VISIBLE);
        qqBindIV.setVisibility(info.getBindQQ() ? View.GONE : View.VISIBLE);
        mTvPhone.setText(StringUtils.isEmpty(info.getPhone()) ?
                getString(R.string.app_account_unbound) : phoneHide(info.getPhone()));
        mTvQqBind.setText(info.getBindQQ() ? getString(R.string.app_account_bound) : getString(R.string.app_account_unbound));
    }

    /**
     * Keeps the first 3 characters and everything from index 7 on, for example "13812345678"
     * becomes "138****5678". The phone needs at least 7 characters, or substring throws.
     */
    private String phoneHide(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    @Override
    public void onThrottleClick(View v) {
        if (mInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_login_pwd:
                modifyPwd();
                break;
            case R.id.ll_wechat_bind:
                // Binding only happens from the unbound state. This screen offers no unbind path.
                if (!mInfo.getBindWechat()) {
                    // The loading overlay is hidden on both paths: in onFailed, or in doFinally
                    // once the bind request ends.
                    LoadingManager.getInstance().showLoading();
                    Third.getInstance().weChatLogin(new Third.WeChatLoginListener() {
                        @Override
                        public void onSuccess(WeChatTokenBean tokenBean) {
                            // This branch sends bind type 0 and the QQ branch sends 1, each with
                            // that platform's union id and open id.
                            SelfRepository.getInstance()
                                    .bindTripartite(0, tokenBean.getUnionid(), tokenBean.getOpenid())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(() -> LoadingManager.getInstance().hideLoading())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AccountSettingsActivity.this)))
                                    .subscribe(optional -> Toasty.normal(AccountSettingsActivity.this,
                                            getString(R.string.app_common_operate_success)).show(),
                                            t -> CommonUtil.toastThrowable(AccountSettingsActivity.this, t));
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LoadingManager.getInstance().hideLoading();
                            // Uses the application context, so the toast does not depend on this
                            // activity still being alive.
                            Toasty.normal(Utils.getApp(), msg).show();
                        }
                    });
                }
                break;
            case R.id.ll_phone_bind:
                int bindPhoneStatus;
                String phone;
                // With no phone, the bind screen gets status 0 and a null phone. Otherwise it gets
                // status 1 and the current number.
                if (StringUtils.isEmpty(mInfo.getPhone())) {
                    bindPhoneStatus = 0;
                    phone = null;
                } else {
                    bindPhoneStatus = 1;
                    phone = mInfo.getPhone();
                }
                RouterUtil.getInstance().toBindPhone(this,
                        bindPhoneStatus, phone, "");
                break;
            case R.id.ll_qq_bind:
                if (!mInfo.getBindQQ()) {
                    LoadingManager.getInstance().showLoading();
                    Third.getInstance().qqLogin(new Third.QQLoginListener() {
                        @Override
                        public void onSuccess(QQTokenBean tokenBean) {
                            SelfRepository.getInstance()
                                    .bindTripartite(1, tokenBean.getUnionid(), tokenBean.getOpenid())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(() -> LoadingManager.getInstance().hideLoading())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AccountSettingsActivity.this)))
                                    .subscribe(optional -> Toasty.normal(AccountSettingsActivity.this,
                                            getString(R.string.app_common_operate_success)).show(),
                                            t -> CommonUtil.toastThrowable(AccountSettingsActivity.this, t));
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LoadingManager.getInstance().hideLoading();
                            Toasty.normal(Utils.getApp(), msg).show();
                        }
                    });
                }
                break;
        }
    }

    private void modifyPwd() {
        // A password can only be set or changed once a phone is bound. Without a phone, the dialog
        // offers binding with the same status 0 used above.
        if (StringUtils.isEmpty(mInfo.getPhone())) {
            CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(this);
            commonWhiteDialog.setTitle(getString(R.string.app_account_setting_prompt));
            commonWhiteDialog.setContent(getString(R.string.app_account_setting_content));
            commonWhiteDialog.setConfirm(getString(R.string.app_bind_phone_title));
            commonWhiteDialog.setCancel(getString(R.string.app_common_cancel));
            commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    RouterUtil.getInstance()
                            .toBindPhone(AccountSettingsActivity.this, 0, null, "");
                    dialog.dismiss();
                }
            });
            commonWhiteDialog.show();

        } else {
            // An existing password leads to the modify screen, otherwise to the set screen.
            if (mInfo.getSetPassword()) {
                RouterUtil.getInstance().toModifyPwd(AccountSettingsActivity.this);
            } else {
                RouterUtil.getInstance().toSetPwd(AccountSettingsActivity.this);
            }
        }
    }

    /**
     * MAIN thread mode is required because updateSelfInfo touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfInfoChanged(SelfInfoChangedEvent event) {
        updateSelfInfo(event.getData());
    }
}
