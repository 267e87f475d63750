package com.evdarex.sliao.ui.room;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomGiftLogsBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Shows gift income totals and a paged gift log for a voice room. The log loads 20 entries per
 * request, and each request after the first is keyed by the id of the last entry received.
 */
public class RoomIncomeActivity extends BaseActivity {

    private ImageView returnIV;

    private TextView todayIncomeTV;

    private TextView yesterdayIncomeTV;

    private TextView weekIncomeTV;

    private TextView lastWeekIncomeTV;

    private SmartRefreshLayout refreshSRL;

    private RecyclerView allRecordRV;

    private Long lastId;

    private BaseQuickAdapter<VoiceRoomGiftLogsBean.LogBean, BaseViewHolder> incomeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_income;
    }

    @Override
    protected int getStatusBarId() {
        return 0;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        todayIncomeTV = findViewById(R.id.tv_today);
        yesterdayIncomeTV = findViewById(R.id.tv_yesterday_income);
        weekIncomeTV = findViewById(R.id.tv_this_week_income);
        lastWeekIncomeTV = findViewById(R.id.tv_last_week_income);
        allRecordRV = findViewById(R.id.rv_all_record);
        refreshSRL = findViewById(R.id.srl_refresh);

        returnIV.setOnClickListener(view -> finish());

        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // Clearing the cursor before the request makes setQueryData replace the list instead
            // of appending to it.
            lastId = null;
            selectData(null);
        });
        // Loading more continues from the id stored after the last full page.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> selectData(lastId));

        incomeAdapter = new BaseQuickAdapter<VoiceRoomGiftLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_room_income) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, VoiceRoomGiftLogsBean.LogBean logBean) {
                baseViewHolder.setText(R.id.tv_giver,logBean.getSenderInfo().getNickName());
                baseViewHolder.setText(R.id.tv_receiver,logBean.getReceiverInfo().getNickName());
                ImageUtil.getInstance().loadImage(RoomIncomeActivity.this,logBean.getGift().getIcon(),
                        baseViewHolder.getView(R.id.iv_gift_icon),0);
                baseViewHolder.setText(R.id.tv_gift_name,logBean.getGift().getName());
                baseViewHolder.setText(R.id.tv_gift_num,"x"+logBean.getNum());
                baseViewHolder.setText(R.id.tv_consumption,String.valueOf(logBean.getReward()));
                baseViewHolder.setText(R.id.tv_time, TimeUtil.getIncomeRecordTime(logBean.getTime()));
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        allRecordRV.setLayoutManager(linearLayoutManager);
        allRecordRV.setAdapter(incomeAdapter);

        // Totals and the first log page are requested independently, so their results may arrive
        // in either order.
        initData();
        lastId = null;
        selectData(null);
    }

    private void initData() {
        VoiceRoomRepository.getInstance().giftStat()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, throwable -> CommonUtil.toastThrowable(this,throwable));

    }

    private void setData(GiftStatBean result) {
        todayIncomeTV.setText(String.valueOf(result.getReward().getToday()));
        weekIncomeTV.setText(String.valueOf(result.getReward().getThisWeek()));
        yesterdayIncomeTV.setText(String.valueOf(result.getReward().getYesterday()));
        lastWeekIncomeTV.setText(String.valueOf(result.getReward().getLastWeek()));
    }

    /**
     * The parameter shadows the field. A null argument means a first-page load, and a non-null one
     * means loading more.
     */
    private void selectData(@Nullable Long lastId){
        VoiceRoomRepository.getInstance().giftLogs(lastId,20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // The argument, not the field, picks the indicator. The spinner that started
                    // this request is stopped on success and on error alike.
                    if (lastId == null) {
                        refreshSRL.finishRefresh();
                        // Load more also sends a null cursor when none has been stored yet.
                        refreshSRL.finishLoadMore();
                    } else {
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    setQueryData(result.getLogs());
                },throwable -> CommonUtil.toastThrowable(this,throwable));
    }

    /**
     * The field decides between replace and append. It is null only for the initial load or after
     * a pull-to-refresh.
     */
    private void setQueryData(List<VoiceRoomGiftLogsBean.LogBean> list) {
        if (lastId == null) {
            incomeAdapter.setList(list);
        } else {
            incomeAdapter.addData(list);
        }
        // A page shorter than the 20 requested marks the end, so 13 entries turns off load more. A
        // full page stores the 20th entry's id, at index 19, as the next cursor.
        if (list.size() < 20) {
            refreshSRL.setNoMoreData(true);
        } else {
            lastId = list.get(19).getId();
            refreshSRL.setNoMoreData(false);
        }
    }
}
