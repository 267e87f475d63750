package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
 * Paged list of the user's coin logs, fetched by cursor. Each request continues after lastId, and
 * pull-to-refresh starts again from null.
 */
public class DiamondDetailActivity extends BaseActivity {


    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvDiamondDetail;
    private BaseQuickAdapter<LogsBean.LogBean, BaseViewHolder> mDiamondDetailAdapter;
    private final static int PAGE_SIZE = 20;
    private boolean isFirstPage = true;
    /**
     * Null asks for the first page. After every non-empty response it holds the id of the last
     * item shown.
     */
    private Long lastId = null;
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_diamond_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvDiamondDetail = findViewById(R.id.rv_diamond_detail);
        mActionbar.setStyle(getString(R.string.app_diamond_detail_title));
        initRv();
        getSelfCoinLogs();
    }

    private void getSelfCoinLogs() {
        // The page size passed here must match PAGE_SIZE, because loadData treats any shorter
        // response as the final page.
        SelfRepository.getInstance().getSelfCoinLogs(1,lastId,20)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::loadData,this::loadDataFail);
    }

    /**
     * The failed request may have come from either refresh or load-more, so both indicators are
     * closed as failed.
     */
    private void loadDataFail(Throwable throwable) {
        CommonUtil.toastThrowable(this,throwable);
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }

    private void loadData(LogsBean logsBean) {
        List<LogsBean.LogBean> dateList = Arrays.asList(logsBean.getLogs());

        // An empty response leaves lastId and isFirstPage unchanged, so the next load-more repeats
        // the same request.
        if (dateList.size() == 0) {
            mDiamondDetailAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            if (isFirstPage) {
                mDiamondDetailAdapter.setList(dateList);
            }
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.finishLoadMore(true);
        }else {
            // Only the first page replaces the list, which drops the entries from before a
            // refresh. Later pages are appended.
            if (isFirstPage) {
                //是第一页
                isFirstPage = false;
                mDiamondDetailAdapter.setList(dateList);
                mSrlRefresh.finishRefresh(true);
            } else {
                //不是第一页
                mDiamondDetailAdapter.addData(dateList);
            }
            // Fewer than PAGE_SIZE items, e.g. 7 of 20, means nothing follows, so load-more closes
            // after 1000 ms with no more data marked.
            if (dateList.size() < PAGE_SIZE) {
                //不足一页 标记没有更多数据
                mSrlRefresh.finishLoadMore(1000,true,true);
            } else {
                mSrlRefresh.finishLoadMore(true);
            }
            // The list is non-empty in this branch, so the last element always exists.
            lastId = dateList.get(dateList.size() - 1).getId();
        }
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getSelfCoinLogs();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The cursor is reset before fetching so the request starts from the first page
                // again.
                isFirstPage = true;
                lastId = null;
                getSelfCoinLogs();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        mRvDiamondDetail.setLayoutManager(manager);
        (mDiamondDetailAdapter = new BaseQuickAdapter<LogsBean.LogBean, BaseViewHolder>(R.layout.app_item_diamond_detail) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, @NonNull LogsBean.LogBean item) {
                holder.setText(R.id.tv_diamond_type,item.getTransactionName());
                // getTime is read as epoch milliseconds.
                holder.setText(R.id.tv_diamond_date, TimeUtils.millis2String(item.getTime(),"MM月dd日 HH:mm"));
                // Positive amounts get a "+" and blue. Zero and negative ones print as they are in
                // pink, e.g. 5 gives "+5" and -3 gives "-3".
                if (item.getNum() > 0) {
                    holder.setText(R.id.tv_diamond_num,"+"+item.getNum());
                    holder.setTextColor(R.id.tv_diamond_num, Color.parseColor("#3E9CFF"));
                }else {
                    holder.setTextColor(R.id.tv_diamond_num,Color.parseColor("#FF8696"));
                    holder.setText(R.id.tv_diamond_num,String.valueOf(item.getNum()));
                }
            }
        }).addChildClickViewIds(R.id.rl_diamond_detail);
        mDiamondDetailAdapter.setOnItemChildClickListener((adapter, view, position) -> view.getId());
        mRvDiamondDetail.setAdapter(mDiamondDetailAdapter);
    }
}
