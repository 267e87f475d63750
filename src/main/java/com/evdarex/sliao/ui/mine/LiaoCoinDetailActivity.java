package com.evdarex.sliao.ui.mine;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.account.beans.LogsBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;

/**
 * Paged list of coin log entries. lastId is the cursor, and isFirstPage decides whether a response
 * replaces the list or is appended to it.
 */
public class LiaoCoinDetailActivity extends BaseActivity {

    /**
     * Set back to true on refresh, so the next non-empty response replaces the list instead of
     * being appended to it.
     */
    private boolean isFirstPage = true;
    private Long lastId = null;
    private static final int PAGE_SIZE = 20;
    private CustomActionBar mActionbar;

    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvCoinDetail;

    private BaseQuickAdapter<LogsBean.LogBean, BaseViewHolder> mCoinDetailAdapter;

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_liao_coin_detail;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvCoinDetail = findViewById(R.id.rv_coin_detail);

        mActionbar.setStyle(getString(R.string.app_liao_coin_detail_title));

        initRv();
        getSelfCoinLogs();
    }

    private void getSelfCoinLogs() {
        SelfRepository.getInstance().getSelfCoinLogs(2, lastId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::loadData, this::loadDataFail);
    }

    private void loadDataFail(Throwable e) {
        CommonUtil.toastThrowable(this, e);
        // Both the refresh and the load-more states are finished, because the failure handler does
        // not know which gesture started the request.
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }

    private void loadData(LogsBean logsBean) {
        List<LogsBean.LogBean> logBeans = Arrays.asList(logsBean.getLogs());
        // An empty page leaves isFirstPage and lastId unchanged. It also does not mark the end of
        // the data, so the next load-more sends the same cursor again.
        if (logBeans.size() == 0) {
            mCoinDetailAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            if (isFirstPage) {
                mCoinDetailAdapter.setList(logBeans);
            }
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.finishLoadMore(true);
        } else {
            if (isFirstPage) {
                isFirstPage = false;
                mCoinDetailAdapter.setList(logBeans);
                mSrlRefresh.finishRefresh(true);
            } else {
                mCoinDetailAdapter.addData(logBeans);
            }
            if (logBeans.size() < PAGE_SIZE) {
                // A short page means no more data. For example, 7 rows is less than 20, so the
                // footer finishes after a 1000 ms delay with noMoreData set. A full page only
                // finishes the current load-more.
                mSrlRefresh.finishLoadMore(1000,true,true);
            } else {
                mSrlRefresh.finishLoadMore(true);
            }
            // The next request continues after the id of the last log in this page.
            lastId = logBeans.get(logBeans.size() - 1).getId();
        }
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        // Load-more starts on its own when the list is scrolled to the bottom.
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getSelfCoinLogs();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both are reset together, so the request starts from the first page and its
                // result replaces the current list.
                isFirstPage = true;
                lastId = null;
                getSelfCoinLogs();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvCoinDetail.setLayoutManager(layoutManager);

        (mCoinDetailAdapter = new BaseQuickAdapter<LogsBean.LogBean, BaseViewHolder>(R.layout.app_item_coin_detail) {
            @Override
            protected void convert(BaseViewHolder helper, LogsBean.LogBean item) {
                helper.setText(R.id.tv_coin_type, item.getTransactionName());
                // The time is formatted as month, day, hour and minute, with no year.
                helper.setText(R.id.tv_coin_date, TimeUtils.millis2String(item.getTime(), "MM月dd日 HH:mm"));

                // Positive amounts get a "+" and one color. Zero and negative amounts are shown as
                // they are, in the other color, so 50 becomes "+50", -30 stays "-30" and 0 stays
                // "0".
                if (item.getNum() > 0) {
                    helper.setTextColor(R.id.tv_coin_num, ColorUtils.getColor(R.color.app_color_ce8ef6));
                    helper.setText(R.id.tv_coin_num, "+"+item.getNum());
                } else {
                    helper.setTextColor(R.id.tv_coin_num, ColorUtils.getColor(R.color.app_color_ff9696));
                    helper.setText(R.id.tv_coin_num, String.valueOf(item.getNum()));
                }
            }
        }).addChildClickViewIds(R.id.rl_coin_detail);
        mCoinDetailAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.rl_coin_detail:
                    break;
                default:
                    break;

            }
        }));

        mRvCoinDetail.setAdapter(mCoinDetailAdapter);
    }
}
