package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.LiaoBi2DiamondExchangeItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CoinExchangeDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Wallet screen: shows the two coin balances, links to the detail, recharge and customer screens,
 * and hosts the coin exchange dialog, whose cancel and confirm callbacks land here.
 */
public class MyWalletActivity extends BaseActivity implements ThrottleClickListener, CoinExchangeDialog.CoinExchangeDialogListener {
    /**
     * The class-name prefix keeps this tag distinct from other fragments in the same manager. The
     * tag is how an open dialog is found again.
     */
    private static final String FRAGMENT_TAG_PREFIX = MyWalletActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_COIN = FRAGMENT_TAG_PREFIX + "coin";

    /**
     * Last balance from getSelfCoinNum(2). It stays 0 until that request first succeeds, so the
     * exchange dialog can open with 0.
     */
    private long num;

    private CustomActionBar mActionbar;
    private FrameLayout mFlRechargeDetail;
    private FrameLayout mFlRecharge;
    private FrameLayout mFlCoinsDetail;
    private FrameLayout mFlExchange;
    private TextView mTvCoinDiamond;
    private TextView mTvCoinLiao;
    private Button mBtnLinkCustomer;

    @Override
    protected void onViewCreated(Bundle savedInstanceState){
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mFlRechargeDetail = findViewById(R.id.fl_recharge_detail);
        mFlRecharge = findViewById(R.id.fl_recharge);
        mFlCoinsDetail = findViewById(R.id.fl_coins_detail);
        mFlExchange = findViewById(R.id.fl_exchange);
        mTvCoinDiamond = findViewById(R.id.tv_coin_diamond);
        mTvCoinLiao = findViewById(R.id.tv_coin_liao);
        mBtnLinkCustomer = findViewById(R.id.btn_link_customer);

        mFlRechargeDetail.setOnClickListener(this);
        mFlRecharge.setOnClickListener(this);
        mFlCoinsDetail.setOnClickListener(this);
        mFlExchange.setOnClickListener(this);
        mBtnLinkCustomer.setOnClickListener(this);

        mActionbar.setStyle(getString(R.string.app_mywallet_title));
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reloaded on every resume so the balances change after returning from the recharge or
        // detail screens.
        getInfos();
    }

    private void getInfos(){
        // Subscribed from onResume, so AutoDispose ends the stream at onPause. A reply arriving
        // after that is dropped, and the next resume asks again. The two requests are independent:
        // if one fails it only toasts, and the other's view is still updated.
        SelfRepository.getInstance()
                .getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(coinNum -> {
                    mTvCoinDiamond.setText(String.valueOf(coinNum.getNum()));
                }, throwable -> CommonUtil.toastThrowable(MyWalletActivity.this, throwable));
        SelfRepository.getInstance()
                .getSelfCoinNum(2)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(coinNum -> {
                    mTvCoinLiao.setText(String.valueOf(coinNum.getNum()));
                    num=coinNum.getNum();
                }, throwable -> CommonUtil.toastThrowable(MyWalletActivity.this, throwable));
    }

    @Override
    public void onThrottleClick(View v){
        switch (v.getId()){
            case R.id.fl_recharge_detail:
                RouterUtil.getInstance().toDiamondDetail(this);
                break;

            case R.id.fl_recharge:
                RouterUtil.getInstance().toMineRecharge(MyWalletActivity.this);
                break;

            case R.id.fl_coins_detail:
                RouterUtil.getInstance().toLiaoCoinDetail(this);
                break;

            case R.id.fl_exchange:
                // Passes the cached balance, which may lag the server until the current reload
                // finishes.
                showCoinDialog(num);
                break;

            case R.id.btn_link_customer:
                RouterUtil.getInstance().toCustomer(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId(){
        return R.layout.app_activity_my_wallet;
    }

    @Override
    protected int getStatusBarId(){
        return R.id.vw_status;
    }

    private void showCoinDialog(long liaoBi) {
        // showNow commits at once, so a second quick click already finds the tag and no second
        // dialog is stacked.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_COIN) == null) {
            CoinExchangeDialog.newInstance(liaoBi).showNow(getSupportFragmentManager(), FRAGMENT_TAG_COIN);
        }
    }

    private void hideCoinDialog() {
        // No-op when the dialog is already gone.
        CoinExchangeDialog dialog = (CoinExchangeDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_COIN);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void coinExchangeDialogCancel() {
        hideCoinDialog();
    }

    @Override
    public void coinExchangeDialogConfirm(LiaoBi2DiamondExchangeItemBean item, int total) {
        // Balances are reread only on success. On failure a toast is shown and the displayed
        // numbers stay as they were.
        VoiceRepository.getInstance().exchangeLiaoBi2Diamond(item, total)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    getInfos();
                }, throwable -> CommonUtil.toastThrowable(MyWalletActivity.this, throwable));
        // Runs right after subscribing, so the dialog closes before the exchange result arrives.
        hideCoinDialog();
    }
}
