package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.RechargeChannelSelectonDialog;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Recharge screen: shows the diamond balance and a three-column grid of shop items. Tapping an
 * item asks for a payment channel, then opens the URL returned by recharge in an external web
 * page.
 */
public class RechargeActivity extends BaseActivity implements RechargeChannelSelectonDialog.ChannelSelectionListener{
    private static final String FRAGMENT_TAG_PREFIX = RechargeActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_RECHARGE_CHANNEL = FRAGMENT_TAG_PREFIX + "recharge_channel";

    private int oldTagPosition = 0;

    private CustomActionBar mActionbar;
    private RecyclerView mRvRecharge;
    private BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder> mRechargeAdapter;
    private TextView mTvDiamondNum;

    /**
     * Id of the last tapped item. It is set before the channel dialog opens and read when a
     * channel is chosen.
     */
    private long shopId;
    private boolean isFisrt=true;

    @Override
    protected void onViewCreated(Bundle savedInstanceState){
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mRvRecharge = findViewById(R.id.rv_recharge);
        mTvDiamondNum = findViewById(R.id.tv_diamond_num);
        mActionbar.setStyle(getString(R.string.app_recharge_title), getString(R.string.app_recharge_look_detail), v -> {
            RouterUtil.getInstance().toDiamondDetail(RechargeActivity.this);
        });
        mActionbar.getHeaderMenuText().setTextColor(Color.parseColor("#B1B7C8"));
        initRv();
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Balance and item list are both fetched on every resume, so the balance reflects a
        // payment finished in the external page once the user returns.
        getInfo();
    }

    private void getInfo() {
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(coinNum -> {
                    mTvDiamondNum.setText(String.valueOf(coinNum.getNum()));
                } , throwable -> CommonUtil.toastThrowable(RechargeActivity.this, throwable));
        VoiceRepository.getInstance().getRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(rechargeShopItems -> {
                    // setList replaces the whole list, so repeated resumes do not append
                    // duplicates.
                    mRechargeAdapter.setList(rechargeShopItems);
                }, throwable -> CommonUtil.toastThrowable(RechargeActivity.this, throwable));
    }

    @Override
    protected int getLayoutId(){
        return R.layout.app_activity_recharge;
    }

    @Override
    protected int getStatusBarId(){
        return R.id.vw_status;
    }

    private void initRv() {
        mRvRecharge.setLayoutManager(new GridLayoutManager(this, 3));

        mRechargeAdapter=new BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder>(R.layout.app_item_recharge) {
            @Override
            protected void convert(BaseViewHolder holder, RechargeShopItemBean item) {
                holder.setText(R.id.tv_diamond_num, item.getName());
                // U+FFE5 is the fullwidth yen/yuan sign, prefixed to the price as given.
                holder.setText(R.id.tv_recharge,"\uffe5"+ item.getPrice());

                ImageView ivRechargeIcon = holder.getView(R.id.iv_recharge_icon);
                // The icon depends on list position: positions 0 to 3 each get their own image,
                // and position 4 and later share the "more" image. indexOf scans the data and
                // returns the first equal item, so equal items all get the first one's icon.
                switch (mRechargeAdapter.getData().indexOf(item)){
                    case 0:
                        ivRechargeIcon.setImageResource(R.mipmap.app_mine_recharge_big_diamond);
                        break;
                    case 1:
                        ivRechargeIcon.setImageResource(R.mipmap.app_mine_recharge_big_diamond2);
                        break;
                    case 2:
                        ivRechargeIcon.setImageResource(R.mipmap.app_mine_recharge_big_diamond4);
                        break;
                    case 3:
                        ivRechargeIcon.setImageResource(R.mipmap.app_mine_recharge_big_diamond3);
                        break;
                    default:
                        ivRechargeIcon.setImageResource(R.mipmap.app_mine_recharge_big_diamond_more);
                        break;
                }
            }
        };
        mRechargeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Stored before the dialog opens so ChannelSelection knows which item to buy.
            shopId=((RechargeShopItemBean) adapter.getItem(position)).getId();
            showRechargeChannelDialog();
        });
        mRvRecharge.setAdapter(mRechargeAdapter);

    }
    protected void showRechargeChannelDialog(){
        // The tag check keeps repeated taps from stacking dialogs. showNow makes the new dialog
        // findable immediately.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE_CHANNEL) == null) {
            RechargeChannelSelectonDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE_CHANNEL);
        }
    }

    @Override
    public void ChannelSelection(int payType) {
        VoiceRepository.getInstance().recharge(shopId,payType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(url -> {
                    RouterUtil.getInstance().toExternalWeb(RechargeActivity.this, url);
                }, throwable -> CommonUtil.toastThrowable(RechargeActivity.this, throwable));
    }
}
