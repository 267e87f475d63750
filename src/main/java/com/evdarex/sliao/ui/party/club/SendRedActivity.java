package com.evdarex.sliao.ui.party.club;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

/**
 * Sends a red packet to the club whose id came in the launch extras. The user's balance is checked
 * first; if it falls short, the recharge dialog opens instead.
 */
public class SendRedActivity extends BaseActivity implements CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {
    private static final String ARG_CLUB_ID = "club_id";
    private static final String FRAGMENT_TAG_RECHARGE = "recharge";

    private CustomActionBar mActionbar;
    private EditText mEtInputCoin;
    private EditText mEtInputNum;
    private TextView mTvNum;
    private Button mBtnPlay;
    private long mClubId;
    private GiftShopItemBean giftShopItemBean;
    private ImageView mIvGiftIcon;
    private TextView mTvGiftPrice;
    private EditText mEtRedContent;

    /**
     * The bundle to pass as intent extras; initBeforeView() reads the club id back from it.
     */
    public static Bundle createBundle(long clubId){
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_CLUB_ID,clubId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_send_red;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle args = getIntent().getExtras();
        // No extras closes the screen. A bundle without the key leaves mClubId at getLong's
        // default of 0.
        if (args == null){
            finish();
            return;
        }
        mClubId = args.getLong(ARG_CLUB_ID);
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
        // Puts the cursor at the end of any preset text.
        mEtRedContent.setSelection(mEtRedContent.getText().toString().length());
        mActionbar.setStyle(getString(R.string.app_club_send_red));
        mBtnPlay.setOnClickListener((ThrottleClickListener) v ->{
            adventurePlay();
        } );

        getPacketGiftInfo();
        mEtInputCoin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String coinNum = s.toString();
                //第一个数字为0，去掉这个数字
                if ("0".equals(coinNum)){
                    mEtInputCoin.setText("");
                }else{
                    if (StringUtils.isEmpty(coinNum) || giftShopItemBean == null){
                        mTvNum.setText("0");
                        mTvGiftPrice.setVisibility(View.GONE);
                    }else{
                        mTvGiftPrice.setVisibility(View.VISIBLE);
                        // Total = entered count × gift price, e.g. 100 × 10 = 1000, passed to
                        // formatPrice.
                        mTvGiftPrice.setText(String.format(Locale.getDefault(),getString(R.string.app_club_red_set_game_packet_price), CommonUtil.formatPrice(Integer.parseInt(coinNum)*giftShopItemBean.getPrice())));
                        mTvNum.setText(CommonUtil.formatPrice(Integer.parseInt(coinNum)*giftShopItemBean.getPrice()));
                    }
                }
            }
        });
        mEtInputNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString();
                //第一个数字为0，去掉这个数字
                if ("0".equals(num)){
                    mEtInputNum.setText("");
                }
            }
        });

    }



    private void getPacketGiftInfo(){
        VoiceRepository.getInstance()
                .getPacketGiftInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::getPacketGiftInfoSuccess, this::getPacketGiftInfoFail);

    }

    private void getPacketGiftInfoSuccess(GiftShopItemBean bean){
        giftShopItemBean = bean;
        // Runs the watcher again, so a count typed before the gift arrived gets its total.
        mEtInputCoin.setText(mEtInputCoin.getText().toString());
        mEtInputCoin.setSelection(mEtInputCoin.getText().length());
        ImageUtil.getInstance().loadImage(this,bean.getGift().getIcon(),mIvGiftIcon,0);
    }
    private void getPacketGiftInfoFail(Throwable t){
        CommonUtil.toastThrowable(this, t);
    }

    //发红包
    private void adventurePlay(){
        // The gift's price is needed below; it is fetched again if it has not arrived.
        if (giftShopItemBean == null) {
            getPacketGiftInfo();
            return;
        }
        String coinNum = mEtInputCoin.getText().toString().trim();
        if (StringUtils.isEmpty(coinNum)){
            Toasty.normal(this,R.string.app_club_red_set_day_please_input_number).show();
            return;
        }
        String num = mEtInputNum.getText().toString().trim();
        if (StringUtils.isEmpty(num)){
            Toasty.normal(this,R.string.app_club_red_set_day_please_input_red_packet_number).show();
            return;
        }
        // At least 100 is required.
        if (Integer.parseInt(coinNum) < 100){
            Toasty.normal(this,R.string.app_club_red_set_day_please_input_red_packet_limit).show();
            return;
        }
        // The first amount must be at least the packet count, e.g. 100 with 150 packets is
        // rejected.
        if (Integer.parseInt(coinNum) < Integer.parseInt(num)){
            Toasty.normal(this,R.string.app_club_red_set_day_please_input_red_packet_num_err).show();
            return;
        }

        // An empty message falls back to the default title string.
        String content = mEtRedContent.getText().toString().trim();
        if (StringUtils.isEmpty(content)){
            content = getString(R.string.app_club_red_set_title);
        }
        // Effectively-final copy, so the lambda below can capture it.
        String finalContent = content;


        // The balance is fetched fresh on every send rather than cached.
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> getSelfCoinNumSuccess(bean, coinNum, num, finalContent),this::getSelfCoinNumFail);

    }



    /**
     * num carries the value of mEtInputCoin and redNum the packet count. A balance below num ×
     * price, e.g. 999 < 100 × 10, opens the recharge dialog and nothing is sent.
     */
    private void getSelfCoinNumSuccess(CoinNumBean bean, String num, String redNum, String finalContent){
        if (bean.getNum() < Integer.parseInt(num) * giftShopItemBean.getPrice()){
            showRechargeDialog();
        }else{
            VoiceRepository.getInstance()
                    .sendClubRedPacket(mClubId,Integer.parseInt(num),Integer.parseInt(redNum), finalContent)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::sendPlaySuccess,this::sendPlayFail);
        }
    }
    private void getSelfCoinNumFail(Throwable t){
        CommonUtil.toastThrowable(this, t);
    }
    private void sendPlaySuccess(Optional<?> optional){
        Toasty.normal(this,R.string.app_common_send_success).show();
        finish();
    }
    private void sendPlayFail(Throwable t){
        CommonUtil.toastThrowable(this, t);
    }



    private void showRechargeDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // The tag lookup stops repeated taps from stacking dialogs. showNow() commits at once, so
        // a second call finds the first one.
        Fragment f = fm.findFragmentByTag(FRAGMENT_TAG_RECHARGE);
        if (f == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_room_please_recharge_context),
                    getString(R.string.app_room_please_recharge_confirm),
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);
        }
    }


    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment f) {
        final String tag = f.getTag();
        // Only the recharge dialog is expected here; cancelling it does nothing. Any other tag
        // throws an Error.
        if (!FRAGMENT_TAG_RECHARGE.equals(tag)) {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment f) {
        final String tag = f.getTag();
        // Confirming the recharge dialog opens the recharge screen. Any other tag throws an Error.
        if (FRAGMENT_TAG_RECHARGE.equals(tag)) {
            RouterUtil.getInstance().toMineRecharge(this);
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }
}
