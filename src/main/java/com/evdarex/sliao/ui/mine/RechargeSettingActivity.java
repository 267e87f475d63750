package com.evdarex.sliao.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

/**
 * Chat setting screen: shows the message, voice and video prices and the match switch. Each price
 * is edited on a separate screen, and its result comes back through onActivityResult.
 */
public class RechargeSettingActivity extends BaseActivity {
    /**
     * Request codes that tell onActivityResult which price came back. They must stay distinct.
     */
    private static final int ACTIVITY_LETTER = 101;
    private static final int ACTIVITY_VOICE = 102;
    private static final int ACTIVITY_VIDEO = 103;

    /**
     * Extra key for the edited value. onActivityResult reads the literal "title", so the two must
     * match.
     */
    private static final String ACTIVITY_TITLE = "title";

    private CustomActionBar mActionbar;
    private IosLikeToggleButton toggleMatchBTN;

    private LinearLayout letterPriceLL;
    private TextView letterPriceTV;
    /**
     * Current value handed to the editor. It is null until the settings load or an edit sets it.
     */
    private String letterPrice;

    private LinearLayout voicePriceLL;
    private TextView voicePriceTV;
    private String voicePrice;

    private LinearLayout videoPriceLL;
    private TextView videoPriceTV;
    private String videoPrice;

    @Override
    protected void onViewCreated(Bundle savedInstanceState){
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        toggleMatchBTN = findViewById(R.id.toggle_btn_match);
        letterPriceLL = findViewById(R.id.ll_letter_voice);
        letterPriceTV = findViewById(R.id.tv_letter_price);
        voicePriceLL = findViewById(R.id.ll_voice_price);
        voicePriceTV = findViewById(R.id.tv_voice_price);
        videoPriceLL=findViewById(R.id.ll_video_price);
        videoPriceTV=findViewById(R.id.tv_video_price);

        mActionbar.setStyle(getString(R.string.app_activity_recharge_setting));
        letterPriceLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                RouterUtil.getInstance().toTitleModifyActivity(RechargeSettingActivity.this, 5, ACTIVITY_LETTER, ACTIVITY_TITLE, null, letterPrice);
            }
        });
        voicePriceLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                RouterUtil.getInstance().toTitleModifyActivity(RechargeSettingActivity.this, 6, ACTIVITY_VOICE, ACTIVITY_TITLE, null, voicePrice);
            }
        });
        videoPriceLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                RouterUtil.getInstance().toTitleModifyActivity(RechargeSettingActivity.this, 7, ACTIVITY_VIDEO, ACTIVITY_TITLE, null, videoPrice);
            }
        });

        // Each flip is sent to the server at once. On failure a toast appears, and the toggle
        // itself is not switched back here.
        toggleMatchBTN.setOnToggleChanged(isOn -> {
            MoLiaoRepository.getInstance().setChatMatchSwitch(isOn)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(result -> {
                    }, throwable -> CommonUtil.toastThrowable(RechargeSettingActivity.this, throwable));
        });

        // Loaded only once, at view creation. Later edits update the rows through onActivityResult
        // rather than a reload.
        getChatSettingInfo();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves both the row and the cached price untouched. An OK result must
        // carry extras with "title", since they are read without a null check.
        if (resultCode != RESULT_OK) {
            return;
        }
        String infodata = data.getExtras().getString("title");
        // Unknown request codes are ignored.
        switch (requestCode) {
            case ACTIVITY_LETTER:
                // The letter row uses the price format, while voice and video both use the voice
                // format.
                letterPriceTV.setText(String.format(Locale.getDefault(),getString(R.string.app_activity_recharge_setting_show_input_price),infodata));
                // Cached so the next edit of this row starts from the value just entered.
                letterPrice=data.getExtras().getString("title");
                break;
            case ACTIVITY_VOICE:
                voicePriceTV.setText(String.format(Locale.getDefault(),getString(R.string.app_activity_recharge_setting_show_input_voice),infodata));
                voicePrice=data.getExtras().getString("title");
                break;
            case ACTIVITY_VIDEO:
                videoPriceTV.setText(String.format(Locale.getDefault(),getString(R.string.app_activity_recharge_setting_show_input_voice),infodata));
                videoPrice=data.getExtras().getString("title");
                break;
        }
    }

    private void getChatSettingInfo(){
        MoLiaoRepository.getInstance()
                .getChatSettingInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    // The general price fills the letter row. Prices are turned into strings so
                    // they match what the editor returns.
                    letterPriceTV.setText(String.format(Locale.getDefault(),getString(R.string.app_activity_recharge_setting_show_input_price),String.valueOf(bean.getGeneral().getPrice())));
                    letterPrice=String.valueOf(bean.getGeneral().getPrice());
                    voicePriceTV.setText(String.format(Locale.getDefault(),getString(R.string.app_activity_recharge_setting_show_input_voice),String.valueOf(bean.getVoice().getPrice())));
                    voicePrice=String.valueOf(bean.getVoice().getPrice());
                    videoPriceTV.setText(String.format(Locale.getDefault(),getString(R.string.app_activity_recharge_setting_show_input_voice),String.valueOf(bean.getVideo().getPrice())));
                    videoPrice=String.valueOf(bean.getVideo().getPrice());
                    if (bean.getIsOpenMatch()){
                        toggleMatchBTN.setToggleOn();
                    } else {
                        toggleMatchBTN.setToggleOff();
                    }
                },throwable -> CommonUtil.toastThrowable(RechargeSettingActivity.this, throwable));
    }

    @Override
    protected int getLayoutId(){
        return R.layout.app_activity_recharge_setting;
    }

    @Override
    protected int getStatusBarId(){
        return R.id.vw_status;
    }
}
