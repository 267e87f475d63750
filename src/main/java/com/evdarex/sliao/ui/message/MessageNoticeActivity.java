package com.evdarex.sliao.ui.message;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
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
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.beans.SystemNotifyBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class MessageNoticeActivity extends BaseActivity {

    /**
     * Page size requested from the server. A page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvNotice;
    private BaseQuickAdapter<SystemNotifyBean, BaseViewHolder> mMsgNoticeAdapter;

    /**
     * Paging cursor. Null asks for the first page; otherwise it holds the id of the last item
     * already shown, so the next request continues after it.
     */
    private Long lastId = null;
    /**
     * Tells loadData whether to replace the list (first page) or append to it.
     */
    private boolean isFirstPage = true;

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_message_notice;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvNotice = findViewById(R.id.rv_notice);
        mActionbar.setStyle(getString(R.string.app_message_notice), R.mipmap.app_icon_message_clear, v -> {
            //清除
            clearAll();
        });
        initRv();
        getMsgNoticeList();
    }

    private void initRv() {
        //初始化通知列表
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getMsgNoticeList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset the cursor before requesting. Otherwise a pull-to-refresh would fetch the
                // page after the current end and replace the list with it.
                isFirstPage = true;
                lastId = null;
                mSrlRefresh.setEnableLoadMore(true);
                getMsgNoticeList();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvNotice.setLayoutManager(layoutManager);
        (mMsgNoticeAdapter = new BaseQuickAdapter<SystemNotifyBean, BaseViewHolder>(R.layout.app_item_msg_notice) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, SystemNotifyBean item) {
                holder.setText(R.id.tv_msg_notice_title, item.getTitle());
                holder.setText(R.id.tv_msg_notice_content, item.getContent());
                holder.setText(R.id.tv_msg_notice_time, TimeUtils.millis2String(item.getTime(),"MM-dd  HH:mm:ss"));
            }
        }).addChildClickViewIds(R.id.ll_right);
        mMsgNoticeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_right) {
                deleteMsg(position);
            }
        });
        mRvNotice.setAdapter(mMsgNoticeAdapter);
    }

    @SuppressLint("CheckResult")
    private void getMsgNoticeList() {
        // AutoDispose ends the subscription with the activity lifecycle, so results that arrive
        // after the activity is gone don't touch the views.
        NotifyRepository.getInstance()
                .getSystemNoticeList(lastId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::loadData, this::loadDataFail);
    }

    private void loadData(List<SystemNotifyBean> systemNoticeList) {
        // An empty page ends paging: a first page switches load-more off, a later one finishes it.
        // The empty view is set, which shows only while the list has no items.
        if (systemNoticeList.size() == 0) {
            mMsgNoticeAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            if (isFirstPage) {
                mMsgNoticeAdapter.setList(systemNoticeList);
                mSrlRefresh.finishRefresh(true);
                mSrlRefresh.setEnableLoadMore(false);
            } else {
                mSrlRefresh.finishLoadMore(0, true, true);
            }
        } else {
            if (isFirstPage) {
                isFirstPage = false;
                mMsgNoticeAdapter.setList(systemNoticeList);
                mSrlRefresh.finishRefresh(true);
            } else {
                mMsgNoticeAdapter.addData(systemNoticeList);
            }
            // A short page means no more data. For example, 13 of 20 items marks the footer as
            // finished after a 1000 ms delay. Exactly 20 leaves paging open, so one more request
            // may follow.
            if (systemNoticeList.size() < PAGE_SIZE) {
                mSrlRefresh.finishLoadMore(1000, true, true);
            } else {
                mSrlRefresh.finishLoadMore(true);
            }
            // The cursor advances only after a non-empty page. A failed or empty page leaves it
            // unchanged, so a retry asks for the same page.
            lastId = systemNoticeList.get(systemNoticeList.size() - 1).getId();
        }
    }

    /**
     * Both finish calls are made because this handler serves refresh and load-more alike.
     */
    private void loadDataFail(Throwable throwable) {
        CommonUtil.toastThrowable(this, throwable);
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }

    /**
     * 删除一条系统或者粉丝通知
     *
     * @param position 位置
     */
    @SuppressLint({"NotifyDataSetChanged", "CheckResult"})
    private void deleteMsg(int position) {
        // The row is removed locally only after the server confirms the delete. On failure the
        // list stays as it is.
        SystemNotifyBean item = mMsgNoticeAdapter.getItem(position);
        NotifyRepository.getInstance()
                .deleteSystemOrFanNoticeById(item.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(aBoolean -> {
                    int index = mMsgNoticeAdapter.getData().indexOf(item);
                    if (index < 0) {
                        return;
                    }
                    mMsgNoticeAdapter.getData().remove(index);
                    mMsgNoticeAdapter.notifyItemRemoved(index);
                    mMsgNoticeAdapter.notifyItemChanged(0, mMsgNoticeAdapter.getData().size());
                    if (mMsgNoticeAdapter.getData().size() == 0) {
                        mMsgNoticeAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                }, throwable -> CommonUtil.toastThrowable(this, throwable));

    }

    /**
     * 清空列表
     */
    @SuppressLint({"NotifyDataSetChanged", "CheckResult"})
    private void clearAll() {
        // With nothing listed, the clear button does nothing and no dialog opens.
        if (mMsgNoticeAdapter.getData().size() > 0) {
            final CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(this);
            commonWhiteDialog.setTitle(getString(R.string.app_apply_member_clear_msg));
            commonWhiteDialog.setContent(getString(R.string.app_msg_notice_sure_clear_msg));
            commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    NotifyRepository.getInstance()
                            .deleteAllSystemNotice()
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MessageNoticeActivity.this)))
                            .subscribe(integer -> {
                                // The local list is cleared only when the server call succeeds.
                                mMsgNoticeAdapter.getData().clear();
                                mMsgNoticeAdapter.notifyDataSetChanged();
                                mMsgNoticeAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                            }, throwable -> CommonUtil.toastThrowable(MessageNoticeActivity.this, throwable));
                    // The dialog closes as soon as the request starts, without waiting for its
                    // result.
                    dialog.dismiss();
                }
            });
            commonWhiteDialog.show();
        }

    }

}
