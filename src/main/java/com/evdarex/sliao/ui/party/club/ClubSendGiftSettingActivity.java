package com.evdarex.sliao.ui.party.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Screen for picking a gift from the shop list and a count. The total shown is the unit price
 * times the count.
 */
public class ClubSendGiftSettingActivity extends BaseActivity implements ThrottleClickListener {
    private RecyclerView mRvRedGift;
    private CustomActionBar mActionbar;
    private BaseQuickAdapter<GiftShopItemBean, BaseViewHolder> mSendGiftSettingAdapter;
    private SmartRefreshLayout mSrlRefresh;
    private LinearLayout mLlMinus;
    private TextView mTvGiftNum;
    private LinearLayout mLlPlus;
    private TextView mTvDiamondNum;
    private Button mBtnClubSendGiftConfirm;
    /**
     * Unit price of the selected gift, used for every total.
     */
    private double diamondPrice;
    /**
     * Index of the selected item. It starts at the first item.
     */
    private int oldTagPosition = 0;
    private int giftNum = 1;
    private static final String EXT_CLUB_ID = "clubId";
    private long clubId;
    /**
     * Makes convert seed the price from item 0 only once, because items are bound again on every
     * refresh.
     */
    private boolean isFisrt = true;

    public static Bundle createBundle(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_CLUB_ID, clubId);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        clubId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_CLUB_ID);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mRvRedGift = findViewById(R.id.rv_red_gift);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mLlMinus = findViewById(R.id.ll_minus);
        mTvGiftNum = findViewById(R.id.tv_gift_num);
        mLlPlus = findViewById(R.id.ll_plus);
        mTvDiamondNum = findViewById(R.id.tv_diamond_num);
        mBtnClubSendGiftConfirm = findViewById(R.id.btn_club_send_gift_confirm);
        mLlMinus.setOnClickListener(this);
        mLlPlus.setOnClickListener(this);
        mBtnClubSendGiftConfirm.setOnClickListener(this);
        mActionbar.setStyle(getString(R.string.app_club_send_gift_setting_title));
        initRv();
        getGift();
    }

    private void getGift() {
        VoiceRepository.getInstance()
                .getGiftShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(list -> {
                    // The refresh is finished only on the empty path.
                    if (list.size() == 0) {
                        mSendGiftSettingAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                        mSrlRefresh.finishRefresh(true);
                    } else
                        mSendGiftSettingAdapter.setList(list);
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        // No more pages exist. Pull-to-refresh does not reload and just closes the header after
        // 1000 ms.
        mSrlRefresh.setNoMoreData(true);
        mSrlRefresh.setOnRefreshListener(refreshLayout -> {
            mSrlRefresh.finishRefresh(1000);
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRvRedGift.setLayoutManager(gridLayoutManager);
        (mSendGiftSettingAdapter = new BaseQuickAdapter<GiftShopItemBean, BaseViewHolder>(R.layout.app_item_choose_red_gift) {
            @Override
            protected void convert(BaseViewHolder holder, GiftShopItemBean item) {
                try {
                    // The tag stores the adapter position of this row.
                    holder.getView(R.id.ll_gift).setTag(holder.getLayoutPosition());
                    ImageUtil.getInstance().loadImage(ClubSendGiftSettingActivity.this, item.getGift().getIcon(), holder.getView(R.id.iv_gift), 0);
                    holder.setText(R.id.tv_gift_name, item.getGift().getName());
                    holder.setText(R.id.tv_gift_diamond_num, CommonUtil.formatPrice(item.getPrice()));
                    // Only the selected row keeps the highlight. Others are reset because holders
                    // are reused.
                    if (oldTagPosition == holder.getLayoutPosition())
                        holder.setBackgroundResource(R.id.ll_gift, R.drawable.app_club_send_gift_bg);
                    else
                        holder.setBackgroundResource(R.id.ll_gift, 0);
                    // Seeds the price from the first item so the total is right before any tap.
                    // For example, price 20 and count 1 shows 20.
                    if (holder.getLayoutPosition() == 0 && isFisrt) {
                        diamondPrice = item.getPrice();
                        mTvDiamondNum.setText(CommonUtil.formatPrice(diamondPrice * giftNum));
                        isFisrt = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addChildClickViewIds(R.id.ll_gift);

        mSendGiftSettingAdapter.setOnItemChildClickListener((adapter, view, tagPosition) -> {
            if (view.getId() == R.id.ll_gift) {   //item选中
                try {
                    // The old position is rebound before the index is overwritten, so the
                    // highlight moves from the old row to the new one.
                    mSendGiftSettingAdapter.notifyItemChanged(oldTagPosition);
                    oldTagPosition = tagPosition;
                    mSendGiftSettingAdapter.notifyItemChanged(oldTagPosition);
                    diamondPrice = mSendGiftSettingAdapter.getData().get(oldTagPosition).getPrice();
                    mTvDiamondNum.setText(CommonUtil.formatPrice(diamondPrice * giftNum));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRvRedGift.setAdapter(mSendGiftSettingAdapter);
        // With no item animator, the highlight switch does not run a change animation.
        mRvRedGift.setItemAnimator(null);
    }

    @Override
    public void onClick(View v) {
        GiftShopItemBean item;
        switch (v.getId()) {
            case R.id.ll_minus://减少
                // The count is read from the label. The minus button stops at 1, so the count
                // never drops below 1.
                int giftNumText = Integer.parseInt(mTvGiftNum.getText().toString().trim());
                if (giftNum == 1) return;
                giftNum = giftNumText - 1;
                mTvGiftNum.setText(String.valueOf(giftNum));
                mTvDiamondNum.setText(CommonUtil.formatPrice(diamondPrice * giftNum));
                break;
            case R.id.ll_plus://增加
                giftNumText = Integer.parseInt(mTvGiftNum.getText().toString().trim());
                // Price 20 and count 3 shows formatPrice(60).
                giftNum = giftNumText + 1;
                mTvGiftNum.setText(String.valueOf(giftNum));
                mTvDiamondNum.setText(CommonUtil.formatPrice(diamondPrice * giftNum));
                break;
            case R.id.btn_club_send_gift_confirm://确定
                if (giftNum == 0) {
                    Toasty.normal(this, R.string.app_club_send_gift_setting_num).show();
                    return;
                }
                // The selected item and the count, as a string, go back to the caller when clubId
                // is 0.
                if (oldTagPosition >= mSendGiftSettingAdapter.getData().size()) return;
                item = mSendGiftSettingAdapter.getItem(oldTagPosition);
                if (0L == clubId) {
                    Intent intent = new Intent();
                    intent.putExtra("clubGift", item);
                    intent.putExtra("clubGiftNum", String.valueOf(giftNum));
                    setResult(1002, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_send_gift_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onThrottleClick(View v) {

    }
}
