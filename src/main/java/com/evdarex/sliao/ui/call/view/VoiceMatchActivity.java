package com.evdarex.sliao.ui.call.view;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evdarex.sliao.R;

/**
 * Voice variant of the match screen. It only supplies its layout, status bar view and the views
 * the base class fields hold.
 */
public class VoiceMatchActivity extends CallMatchActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_voice_match;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        // Fields are set before super.onViewCreated, so they are not null while the base setup
        // runs. Calling super first would leave them unset during it.
        returnIV = findViewById(R.id.iv_return);
        avatarIV = findViewById(R.id.iv_avatar);
        matchStartBTN = findViewById(R.id.btn_match);
        matchCancelBTN = findViewById(R.id.btn_cancel_match);
        matchCW = findViewById(R.id.cw_match);

        super.onViewCreated(savedInstanceState);
    }
}
