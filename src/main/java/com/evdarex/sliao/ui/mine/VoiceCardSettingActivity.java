package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.VoiceSDKAgora;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

/**
 * Screen for viewing and changing the voice SDK's sound card type. The four radio buttons map
 * one-to-one onto types 0 to 3.
 */
public class VoiceCardSettingActivity extends BaseActivity {
    private CustomActionBar mActionbar;
    private RadioGroup voiceRG;
    private Button confirmBTN;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_voice_card_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        voiceRG = findViewById(R.id.rg_voice);
        confirmBTN = findViewById(R.id.btn_confirm);
        mActionbar.setStyle(getString(R.string.app_mine_voice_card_title));
        // The cast requires the data center's voice SDK to be the Agora implementation. Any other
        // implementation makes this line throw ClassCastException.
        VoiceSDKAgora voiceSDK = (VoiceSDKAgora) DataCenter.getInstance().getVoiceSDK();
        // Sound card types: 0 PC with headset, 1 PC without headset, 2 phone, 3 none
        switch (voiceSDK.getSoundCardType()) {
            case 0:
                voiceRG.check(R.id.rb_pc_headset_voice_card);
                break;
            case 1:
                voiceRG.check(R.id.rb_pc_no_headset_voice_card);
                break;
            case 2:
                voiceRG.check(R.id.rb_phone_voice_card);
                break;
            case 3:
                voiceRG.check(R.id.rb_no_voice_card);
                break;
            default:
                // Any type outside 0 to 3 leaves the group with no button checked.
                CommonUtil.debugThrow("Wrong SoundCardType: " + voiceSDK.getSoundCardType());
                break;
        }
        confirmBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // This mapping must stay the exact inverse of the switch above. If no known id is
                // checked (for example -1 when nothing is selected), it returns before the toast
                // and finish, so the screen stays open.
                switch (voiceRG.getCheckedRadioButtonId()) {
                    case R.id.rb_pc_headset_voice_card:
                        voiceSDK.setSoundCardType(0);
                        break;
                    case R.id.rb_pc_no_headset_voice_card:
                        voiceSDK.setSoundCardType(1);
                        break;
                    case R.id.rb_phone_voice_card:
                        voiceSDK.setSoundCardType(2);
                        break;
                    case R.id.rb_no_voice_card:
                        voiceSDK.setSoundCardType(3);
                        break;
                    default:
                        CommonUtil.debugThrow("Wrong res id: " + voiceRG.getCheckedRadioButtonId());
                        return;
                }
                Toasty.normal(VoiceCardSettingActivity.this, R.string.app_common_operate_success).show();
                finish();
            }
        });
    }
}
