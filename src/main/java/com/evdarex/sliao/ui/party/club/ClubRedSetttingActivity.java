package com.evdarex.sliao.ui.party.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.GroupDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

/**
 * Screen for setting a club red packet: the gift count, the packet count and a text. It returns
 * them to the caller with result code 1002.
 */
public class ClubRedSetttingActivity extends BaseActivity implements ThrottleClickListener {
    private static final String EXT_CLUB_ID = "clubId";
    private EditText mEtInputCoin;
    private EditText mEtInputNum;
    private TextView mTvNum;
    private Button mBtnPlay;
    private CustomActionBar mActionbar;
    private GiftShopItemBean giftShopItemBean;   //礼物
    private ImageView mIvGiftIcon;
    private TextView mTvGiftPrice;
    private EditText mEtRedContent;
    private long clubId;

    /**
     * A clubId of 0 skips loading the saved settings and the server update, so the values only go
     * back through the result.
     */
    public static Bundle createBundle(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_CLUB_ID, clubId);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // requireNonNull throws if the activity starts without extras, so launch it with
        // createBundle. If the key is missing, the id reads as 0.
        clubId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_CLUB_ID);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mEtInputCoin = findViewById(R.id.et_input_coin);
        mEtInputNum = findViewById(R.id.et_input_num);
        mTvNum = findViewById(R.id.tv_num);
        mBtnPlay = findViewById(R.id.btn_play);
        mIvGiftIcon = findViewById(R.id.iv_gift_icon);
        mTvGiftPrice = findViewById(R.id.tv_gift_price);
        mEtRedContent = findViewById(R.id.et_red_content);
        mEtRedContent.setSelection(mEtRedContent.getText().toString().length());

        mBtnPlay.setOnClickListener(this);
        mActionbar.setStyle(getString(R.string.app_club_red_set_day_packet_title));
        getPacketGiftInfo();
        getGroupDetail();
        mEtInputCoin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "0" is cleared so no count can start with zero. The setText call
                // re-enters this watcher with "", which takes the empty branch below.
                String giftNum = s.toString();
                if ("0".equals(giftNum)) {  //第一次输入为0时不让输入
                    mEtInputCoin.setText("");
                    return;
                }
                if (StringUtils.isEmpty(giftNum)) {
                    mTvNum.setText("0");
                    mTvGiftPrice.setVisibility(View.GONE);
                } else if (giftShopItemBean != null) {
                    mTvGiftPrice.setVisibility(View.VISIBLE);
                    // The total is the gift count times the unit price of the packet gift. For
                    // example, 5 gifts at price 20 gives formatPrice(100).
                    mTvGiftPrice.setText(String.format(Locale.getDefault(), getString(R.string.app_club_red_set_game_packet_price)
                            , CommonUtil.formatPrice(Integer.parseInt(giftNum) * giftShopItemBean.getPrice())));
                    mTvNum.setText(CommonUtil.formatPrice(Integer.parseInt(giftNum) * giftShopItemBean.getPrice()));
                }
            }
        });

        mEtInputNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is the same leading-zero guard as the gift count field.
                if ("0".equals(s.toString())) //第一次输入为0时不让输入
                    mEtInputNum.setText("");
            }
        });
    }

    /**
     * Loads the gift used for the packet. Its icon is shown here, and its price feeds the totals
     * in the gift count watcher.
     */
    private void getPacketGiftInfo() {
        VoiceRepository.getInstance()
                .getPacketGiftInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    giftShopItemBean = bean;
                    mEtInputCoin.setText(mEtInputCoin.getText().toString());
                    mEtInputCoin.setSelection(mEtInputCoin.getText().length());
                    ImageUtil.getInstance().loadImage(ClubRedSetttingActivity.this, bean.getGift().getIcon(), mIvGiftIcon, 0);
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    private void getGroupDetail() {
        // An id of 0 has no saved packet to load.
        if (clubId == 0) return;
        IMRepository.getInstance()
                .getGroupDetail(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::renderingView, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    private void renderingView(GroupDetailBean bean) {
        // Setting this text fires the gift count watcher, so the total price refreshes too. A
        // saved value of 0 gets cleared by that watcher.
        mEtInputCoin.setText(String.valueOf(bean.getPacket().getGiftNum()));
        mEtInputNum.setText(String.valueOf(bean.getPacket().getNum()));
        mEtRedContent.setText(StringUtils.isEmpty(bean.getPacket().getDesc()) ? "" : bean.getPacket().getDesc());
        // Puts the cursor after the loaded number.
        mEtInputCoin.setSelection(mEtInputCoin.getText().toString().length());
    }

    /**
     * 校验输入并提交红包设置
     */
    private void adventurePlay() {
        // The checks run in order: both fields filled, at least 100 gifts, then a gift count not
        // below the packet count. For example, 150 gifts with 200 packets is rejected.
        String coinNum = mEtInputCoin.getText().toString().trim();
        if (StringUtils.isEmpty(coinNum)) {
            Toasty.normal(this, R.string.app_club_red_set_day_please_input_number).show();
            return;
        }

        String redNum = mEtInputNum.getText().toString().trim();
        if (StringUtils.isEmpty(redNum)) {
            Toasty.normal(this, R.string.app_club_red_set_day_please_input_red_packet_number).show();
            return;
        }

        if (Integer.parseInt(coinNum) < 100) {
            Toasty.normal(this, R.string.app_club_red_set_day_please_input_red_packet_limit).show();
            return;
        }

        if (Integer.parseInt(coinNum) < Integer.parseInt(redNum)) {
            Toasty.normal(this, R.string.app_club_red_set_day_please_input_red_packet_num_err).show();
            return;
        }

        // An empty text falls back to the default title string.
        String conten = mEtRedContent.getText().toString().trim();
        if (StringUtils.isEmpty(conten)) {
            conten = getString(R.string.app_club_red_set_title);
        }
        // With a club, the result is returned only after the server accepts the change. Without
        // one, it is returned at once. Both counts go back as strings.
        if (0 != clubId) {
            // The lambda needs an effectively final copy because conten may be reassigned above.
            String finalConten = conten;
            VoiceRepository.getInstance()
                    .modifyClubRedPacket(clubId, Integer.parseInt(coinNum), Integer.parseInt(redNum), null, null, conten)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(optional -> {
                        Intent intent = new Intent();
                        intent.putExtra("clubGift", giftShopItemBean);
                        intent.putExtra("clubGiftNum", coinNum);
                        intent.putExtra("clubRedNum", redNum);
                        intent.putExtra("clubRedDesc", finalConten);
                        setResult(1002, intent);
                        finish();
                    }, throwable -> CommonUtil.toastThrowable(ClubRedSetttingActivity.this, throwable));

        } else {
            Intent intent = new Intent();
            intent.putExtra("clubGift", giftShopItemBean);
            intent.putExtra("clubGiftNum", coinNum);
            intent.putExtra("clubRedNum", redNum);
            intent.putExtra("clubRedDesc", conten);
            setResult(1002, intent);
            finish();
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_red_settting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onThrottleClick(View v) {
        // Only the play button is routed here.
        switch (v.getId()) {
            case R.id.btn_play:  //开始游戏
                adventurePlay();
                break;
        }
    }
}
