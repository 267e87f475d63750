package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.LogsBean;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Lists the current user's match records page by page, using the last loaded record id as the
 * cursor.
 */
public class MatchRecordActivity extends BaseActivity {
    private static final String EXT_GENDER = "gender";

    private RecyclerView mRvMatchRecord;
    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private BaseQuickAdapter<LogsBean.LogBean, BaseViewHolder> mMatchRecordAdapter;
    private static final int PAGE_SIZE = 20;
    private boolean isFirstPage = true;
    /**
     * 0 shows each record's number as income; any other value shows it as recharge.
     */
    private int gender;
    /**
     * Null asks the repository for the first page; otherwise holds the id of the last record
     * shown.
     */
    private Long lastRecordId = null;

    /**
     * Callers must start this activity with these extras, because initBeforeView requires non-null
     * extras.
     */
    public static Bundle createBundle(int gender) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_GENDER, gender);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_match_record;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Throws if the activity was started without extras.
        gender = Objects.requireNonNull(getIntent().getExtras()).getInt(EXT_GENDER);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvMatchRecord = findViewById(R.id.rv_match_record);

        mActionbar.setStyle(getString(R.string.app_match_record_title));
        initRv();
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMatchRecord();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh resets the cursor so the next result replaces the list instead of
                // appending to it.
                isFirstPage = true;
                lastRecordId = null;
                getMatchRecord();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvMatchRecord.setLayoutManager(manager);
        mMatchRecordAdapter = new BaseQuickAdapter<LogsBean.LogBean, BaseViewHolder>(R.layout.app_item_match_record) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, LogsBean.LogBean item) {
                String time = new SimpleDateFormat(getString(R.string.app_mine_match_record_time),
                        Locale.getDefault()).format(item.getStartTime()).trim();
                // The start and end times are in milliseconds. For example, a 90000 ms gap is
                // passed as 90 seconds.
                String duration = TimeUtil.getHMTime((int) (item.getEndTime() - item.getStartTime()) / 1000);
                helper.setText(R.id.tv_match_record_time, String.format(Locale.getDefault(), getString(R.string.app_mine_match_my_record_time), time, duration));
                helper.setText(R.id.tv_match_record_name, item.getUser().getNickName());
                if (gender == 0){
                    helper.setText(R.id.tv_match_record_content, String.format(Locale.getDefault(), getString(R.string.app_mine_match_my_record_income), item.getNum()));
                }else{
                    helper.setText(R.id.tv_match_record_content, String.format(Locale.getDefault(), getString(R.string.app_mine_match_my_record_recharge), item.getNum()));
                }

                ImageUtil.getInstance().loadAvatar(getContext(), item.getUser().getPortrait(), (ImageView) helper.getView(R.id.iv_avatar));
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()), (ImageView) helper.getView(R.id.iv_user_charm));
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getUser().getLevel()), (ImageView) helper.getView(R.id.iv_user_level));
            }
        };

        mMatchRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
            ToUserHomeHelper.toUserHome(this,this,this,mMatchRecordAdapter.getItem(position)
                    .getUser().getUserId());
        });
        mRvMatchRecord.setAdapter(mMatchRecordAdapter);
    }

    private void getMatchRecord() {
        VoiceMatchRepository.getInstance().getChatLogs(lastRecordId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    loadData(Arrays.asList(bean.getLogs()));
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                    mSrlRefresh.finishRefresh(false);
                    mSrlRefresh.finishLoadMore(false);
                });
    }

    private void loadData(List<LogsBean.LogBean> beans) {
        // An empty page shows the empty view and stops both indicators. An empty first page clears
        // the list; otherwise items already shown and the cursor stay as they were.
        if (beans.size() == 0){
            if (isFirstPage){
                mMatchRecordAdapter.setList(beans);
            }
            mMatchRecordAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.finishLoadMore(true);
        }else{
            if (isFirstPage){
                isFirstPage = false;
                mMatchRecordAdapter.setList(beans);
                mSrlRefresh.finishRefresh(true);
            }else{
                mMatchRecordAdapter.addData(beans);
            }

            // A short page means there is nothing more to load
            if (beans.size() < PAGE_SIZE) {
                // Stops loading after a 1000 ms delay and marks that no more data exists. For
                // example, 12 items against a page size of 20.
                mSrlRefresh.finishLoadMore(1000, true, true);
            } else {
                mSrlRefresh.finishLoadMore(true);
            }
            // The next request continues after the last id of this page.
            lastRecordId = beans.get(beans.size() - 1).getId();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first, reloads from the first page. This is also the initial
        // load.
        isFirstPage = true;
        lastRecordId = null;
        getMatchRecord();
    }
}
