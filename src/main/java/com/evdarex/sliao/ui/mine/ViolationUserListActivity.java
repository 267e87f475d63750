package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Paged list of banned users, PAGE_SIZE (20) per page. Pull-to-refresh restarts from page 1, and
 * loading more requests the next page.
 */
public class ViolationUserListActivity extends BaseActivity {
    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mViolationRV;
    private BaseQuickAdapter<BanListBean.UserBean, BaseViewHolder> mCoinDetailAdapter;
    /**
     * Pages are 1-based. The field holds the page most recently requested, stepped back when a
     * load-more request fails.
     */
    private int pageNo = 1;
    private static final int PAGE_SIZE = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_violation_user_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mViolationRV = findViewById(R.id.rv_violation);
        // The icon opens the link held in the locally cached API config. The config must be
        // non-null. When the link is empty the tap does nothing.
        mActionbar.setStyle(getString(R.string.app_activity_violation_user_list), R.mipmap.app_violation_user_end_image_icon, view -> {//文明公约
            ConfigBean apiConfigFromLocal;
            apiConfigFromLocal = CommonRepository.getInstance().getApiConfigFromLocal();
            if (!TextUtils.isEmpty(apiConfigFromLocal.getCivilizedConvention()))
                RouterUtil.getInstance().toWeb(ViolationUserListActivity.this, apiConfigFromLocal.getCivilizedConvention(), "文明公约");
        });
        initRv();
        getBanListData(pageNo);
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is advanced before the request is sent.
                pageNo++;
                getBanListData(pageNo);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset to 1 so the response replaces the list instead of appending to it.
                pageNo = 1;
                getBanListData(pageNo);
            }
        });

        mViolationRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mCoinDetailAdapter = new BaseQuickAdapter<BanListBean.UserBean, BaseViewHolder>(R.layout.app_item_violation_user) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, BanListBean.UserBean item) {
                helper.setText(R.id.tv_user_name, item.getNickname());
                helper.setText(R.id.tv_user_id, String.format(Locale.getDefault(), "ID:%d", item.getUserId()));
                helper.setText(R.id.tv_time, TimeUtil.getTimeToStringYearMotheDay(item.getBanTime()));
            }
        };
        mViolationRV.setAdapter(mCoinDetailAdapter);
    }

    /**
     * Page 1 replaces the list and later pages append. Paging ends when a page returns fewer than
     * PAGE_SIZE items: 13 items on page 3 stops it. A last page of exactly 20 allows one more
     * request, which returns 0 items and then stops paging.
     */
    private void getBanListData(int page) {
        MoLiaoRepository.getInstance().getBanList(page, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    mSrlRefresh.finishRefresh();
                    mSrlRefresh.finishLoadMore();
                    // The empty layout is set only once a request has ended, so it cannot appear
                    // while the first page is still loading.
                    mCoinDetailAdapter.setEmptyView(R.layout.app_recyclerview_empty);

                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(datas -> {
                    // getUsers() must return a non-null array; Arrays.asList throws on null.
                    List<BanListBean.UserBean> users = Arrays.asList(datas.getUsers());
                    if (page == 1) {
                        mCoinDetailAdapter.setList(users);
                    } else {
                        mCoinDetailAdapter.addData(users);
                    }
                    mSrlRefresh.setNoMoreData(users.size() < PAGE_SIZE);
                }, throwable -> {
                    if (page > 1 && page == pageNo) {
                        pageNo--;
                    }
                    CommonUtil.toastThrowable(this, throwable);
                });
    }
}
