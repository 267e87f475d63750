package com.evdarex.sliao.ui.mine;

import android.os.Bundle;

import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.uikit.activity.BaseActivity;

/**
 * Three switches bound to NotifyRepository flags. Each change is written at once, with no separate
 * save step.
 */
public class NotificationSettingsActivity extends BaseActivity {
    private CustomActionBar mActionbar;
    private IosLikeToggleButton mToggleBtnAttention;
    private IosLikeToggleButton mToggleBtnPrivate;
    private IosLikeToggleButton mToggleBtnSystem;

    @Override
    protected void onViewCreated(Bundle savedInstanceState){
        super.onViewCreated(savedInstanceState);

        mToggleBtnAttention = findViewById(R.id.toggle_btn_attention);
        mToggleBtnPrivate = findViewById(R.id.toggle_btn_private);
        mToggleBtnSystem = findViewById(R.id.toggle_btn_system);
        mActionbar = findViewById(R.id.actionbar);

        mActionbar.setStyle(getString(R.string.app_notifi_title));
        // The listeners are attached before the stored state is applied below.
        mToggleBtnAttention.setOnToggleChanged(isOn -> NotifyRepository.getInstance().setFocusNotifyOpen(isOn));
        mToggleBtnPrivate.setOnToggleChanged(isOn -> NotifyRepository.getInstance().setSingleChatNotifyOpen(isOn));
        mToggleBtnSystem.setOnToggleChanged(isOn -> NotifyRepository.getInstance().setSystemNotifyOpen(isOn));

        // State is read once at view creation. Changes made elsewhere while this screen is open
        // are not reflected.
        if (NotifyRepository.getInstance().isFocusNotifyOpen()) {
            mToggleBtnAttention.setToggleOn();
        } else {
            mToggleBtnAttention.setToggleOff();
        }
        if (NotifyRepository.getInstance().isSingleChatNotifyOpen()) {
            mToggleBtnPrivate.setToggleOn();
        } else {
            mToggleBtnPrivate.setToggleOff();
        }
        if (NotifyRepository.getInstance().isSystemNotifyOpen()) {
            mToggleBtnSystem.setToggleOn();
        } else {
            mToggleBtnSystem.setToggleOff();
        }
    }

    @Override
    protected int getLayoutId(){
        return R.layout.app_activity_notification_settings;
    }

    @Override
    protected int getStatusBarId(){
        return R.id.vw_status;
    }
}
