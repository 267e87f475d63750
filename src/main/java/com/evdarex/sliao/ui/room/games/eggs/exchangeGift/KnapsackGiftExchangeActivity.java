package com.evdarex.sliao.ui.room.games.eggs.exchangeGift;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleParamBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceGiftSaleItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.games.eggs.model.KnapsackGiftExchangeBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the user's sellable backpack gifts in a three-column grid. Each gift's quantity is chosen
 * in KnapsackGiftExchangeDialog, and the chosen gifts are sold together in one giftSale request.
 */
public class KnapsackGiftExchangeActivity extends BaseActivity implements KnapsackGiftExchangeDialog.KnapsackGiftExchangeDialogListener {
    private static final String FRAGMENT_TAG_PREFIX = RoomGoldenEggActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_KNAPSACK_GIFT_EXCHANGE = FRAGMENT_TAG_PREFIX + "kanpsack_gift_exchange";

    private CustomActionBar mActionbar;
    private RecyclerView giftRV;
    private TextView exchangePriceTV;
    private Button confirmBTN;

    private TextView headerMenuText;

    private long titolprice; // 要兑换礼物的总价
    private boolean isAllSelection = false; // 是否全选
    private BaseQuickAdapter<KnapsackGiftExchangeBean, BaseViewHolder> mBackpackAdapter;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        giftRV = findViewById(R.id.rv_gift);
        exchangePriceTV = findViewById(R.id.tv_exchange_price);
        confirmBTN = findViewById(R.id.btn_confirm);

        mActionbar.setStyle(getString(R.string.app_room_game_egg_gift_exchange));
        headerMenuText = mActionbar.getHeaderMenuText();
        headerMenuText.setText(R.string.app_room_game_egg_gift_exchange_all);
        headerMenuText.setOnClickListener(v -> {
            checkedAll();
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        giftRV.setLayoutManager(layoutManager);
        mBackpackAdapter = new BaseQuickAdapter<KnapsackGiftExchangeBean, BaseViewHolder>(R.layout.app_item_room_gift_exchange) {
            @Override
            protected void convert(BaseViewHolder holder, KnapsackGiftExchangeBean item) {
                ImageUtil.getInstance().loadImage(KnapsackGiftExchangeActivity.this, item.getIcon(), holder.getView(R.id.iv_gift_icon), 0);
                holder.setText(R.id.tv_gift_name, item.getName());
                // Unselected rows show the owned count. Selected rows show "chosen/owned" and a
                // delete button.
                if (!item.isExchange()) {
                    holder.setVisible(R.id.tv_gift_num, true);
                    holder.setGone(R.id.ll_exchange, true);
                    holder.setVisible(R.id.ibtn_delete, false);
                    holder.setText(R.id.tv_gift_num, String.valueOf(item.getNum()));
                } else {
                    holder.setGone(R.id.tv_gift_num, true);
                    holder.setVisible(R.id.ll_exchange, true);
                    holder.setVisible(R.id.ibtn_delete, true);
                    holder.setText(R.id.tv_exchange_num, String.valueOf(item.getExchangeNum()));
                    holder.setText(R.id.tv_exchange_total,
                            String.format(Locale.getDefault(), "/%d", item.getNum()));
                }
            }
        };
        // Delete resets the item to not exchanging with a count of 0, then recomputes the total.
        mBackpackAdapter.addChildClickViewIds(R.id.ibtn_delete);
        mBackpackAdapter.setOnItemChildClickListener((adapter1, view, position1) -> {
            KnapsackGiftExchangeBean knapsackGiftExchangeBean = ((KnapsackGiftExchangeBean) adapter1.getItem(position1));
            knapsackGiftExchangeBean.setExchange(false);
            knapsackGiftExchangeBean.setExchangeNum(0);
            mBackpackAdapter.setData(position1, knapsackGiftExchangeBean);
            refreshGiftExchangePrice();
        });

        mBackpackAdapter.setOnItemClickListener((adapter1, view, position1) -> {
            KnapsackGiftExchangeBean knapsackBean = ((KnapsackGiftExchangeBean) adapter1.getItem(position1));
            showKnapsackGiftExchangeDialog(knapsackBean);
        });
        giftRV.setAdapter(mBackpackAdapter);
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            toExchangeGift();
        });
        // The bag loads asynchronously. The refresh below runs on the still-empty list, so it
        // shows a total of 0 and the "select all" label.
        getBagInfo();
        refreshGiftExchangePrice();
    }

    /**
     * Recomputes the total price and the select-all state from the adapter data. Select-all is
     * true only when the list is non-empty and every item is exchanging its full count. Example:
     * items (price 10, num 3, exchange 3) and (price 5, num 2, exchange 1) give a total of 35, and
     * select-all is false.
     */
    private void refreshGiftExchangePrice() {
        titolprice = 0;
        isAllSelection = true;
        if (mBackpackAdapter != null) {
            List<KnapsackGiftExchangeBean> list = mBackpackAdapter.getData();
            if (list.size() > 0) {
                for (KnapsackGiftExchangeBean bean : list) {
                    if (bean.isExchange()) {
                        titolprice += (long) (bean.getExchangeNum() * bean.getPrice());
                        // A partly selected item also clears select-all, so the header offers
                        // "select all" again.
                        if (bean.getExchangeNum() != bean.getNum()) {
                            isAllSelection = false;
                        }
                    } else {
                        isAllSelection = false;
                    }
                }
            } else {
                // An empty list never counts as all selected, so the header keeps the "select all"
                // label.
                isAllSelection = false;
            }
        }
        if (isAllSelection) {
            headerMenuText.setText(R.string.app_room_game_egg_gift_exchange_all_cancel);
        } else {
            headerMenuText.setText(R.string.app_room_game_egg_gift_exchange_all);
        }
        exchangePriceTV.setText(String.valueOf(titolprice));
    }

    private void toExchangeGift() {
        // A zero total is taken as nothing selected, and no request is sent.
        if (titolprice == 0) {
            Toasty.normal(this, R.string.app_room_dialog_game_egg_gift_exchange_select_gift).show();
        } else {
            List<GiftSaleParamBean> giftSaleParamBeanList = new ArrayList<>();
            if (mBackpackAdapter != null) {
                List<KnapsackGiftExchangeBean> list = mBackpackAdapter.getData();
                if (list.size() > 0) {
                    for (KnapsackGiftExchangeBean bean : list) {
                        if (bean.isExchange()) {
                            GiftSaleParamBean giftSaleParamBean = new GiftSaleParamBean();
                            giftSaleParamBean.setId(bean.getId());
                            giftSaleParamBean.setNum(bean.getExchangeNum());
                            giftSaleParamBeanList.add(giftSaleParamBean);
                        }
                    }
                }
            }
            // Only items marked for exchange are sent, each with its chosen count.
            VoiceRoomRepository.getInstance().giftSale(giftSaleParamBeanList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(k -> {
                        titolprice = 0;
                        exchangePriceTV.setText(String.valueOf(titolprice));
                        // If everything was sold, the list is cleared locally without asking the
                        // server again. Otherwise the bag is reloaded so the remaining counts come
                        // from the server.
                        if (isAllSelection) {
                            mBackpackAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                            List<KnapsackGiftExchangeBean> emptyList = new ArrayList<>();
                            mBackpackAdapter.setList(emptyList);
                            refreshGiftExchangePrice();
                        } else {
                            getBagInfo();
                        }
                    }, e -> {
                        CommonUtil.toastThrowable(this, e);
                    });
        }
    }

    /**
     * Rebuilds every row with exchange off, so any selection in progress is dropped whenever the
     * bag is reloaded.
     */
    private void getBagInfo() {
        VoiceRoomRepository.getInstance().getGiftSaleItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(k -> {
                    if (k.size() == 0) {
                        mBackpackAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    } else {
                        List<KnapsackGiftExchangeBean> knapsackBeans = new ArrayList<>();
                        for (VoiceGiftSaleItemBean itemBean : k) {
                            KnapsackGiftExchangeBean knapsackBean = new KnapsackGiftExchangeBean();
                            knapsackBean.setExchange(false);
                            knapsackBean.setIcon(itemBean.getGift().getIcon());
                            knapsackBean.setNum(itemBean.getNum());
                            knapsackBean.setId(itemBean.getGift().getGiftId());
                            knapsackBean.setName(itemBean.getGift().getName());
                            knapsackBean.setPrice(itemBean.getPrice());
                            knapsackBeans.add(knapsackBean);
                        }
                        mBackpackAdapter.setList(knapsackBeans);
                    }
                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    /**
     * Toggles on the select-all state from the last refresh: it either clears every item or
     * selects each item's full count. The same list is set back so the grid rebinds, and the
     * refresh then flips the header label.
     */
    private void checkedAll() {
        List<KnapsackGiftExchangeBean> list = mBackpackAdapter.getData();
        if (list.size() > 0) {
            for (KnapsackGiftExchangeBean bean : list) {
                if (isAllSelection) {
                    bean.setExchange(false);
                    bean.setExchangeNum(0);
                } else {
                    bean.setExchange(true);
                    // The count is cast to int here because the dialog's SeekBar and the exchange
                    // count are int-based.
                    bean.setExchangeNum((int) bean.getNum());
                }
            }
        }
        mBackpackAdapter.setList(list);
        refreshGiftExchangePrice();
    }

    /**
     * The tag check stops a second dialog from opening on quick repeated taps. showNow commits
     * right away, so the tag can be found as soon as it returns.
     */
    private void showKnapsackGiftExchangeDialog(KnapsackGiftExchangeBean knapsackBean){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_KNAPSACK_GIFT_EXCHANGE) == null) {
            KnapsackGiftExchangeDialog.newInstance(knapsackBean).showNow(getSupportFragmentManager(), FRAGMENT_TAG_KNAPSACK_GIFT_EXCHANGE);
        }
    }

    /**
     * The dialog returns an edited copy. It replaces the first row with the same id, and the total
     * is recomputed either way.
     */
    @Override
    public void knapsackGiftExchange(KnapsackGiftExchangeBean knapsackBean) {
        for (int i = 0; i < mBackpackAdapter.getData().size(); i++) {
            if (mBackpackAdapter.getData().get(i).getId() == knapsackBean.getId()) {
                mBackpackAdapter.setData(i, knapsackBean);
                break;
            }
        }
        refreshGiftExchangePrice();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_knapsack_gift_exchange;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
