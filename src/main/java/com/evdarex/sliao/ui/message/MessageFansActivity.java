package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.widget.ImageView;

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
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.beans.FansNotifyBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class MessageFansActivity extends BaseActivity {

    private Long lastId = null;
    private boolean isFirstPage = true;

    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvNotice;
    private BaseQuickAdapter<FansNotifyBean, BaseViewHolder> mMsgNoticeAdapter;
    private static final int PAGE_SIZE = 20;

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvNotice = findViewById(R.id.rv_notice);
        mActionbar.setStyle(getString(R.string.app_message_fans), R.mipmap.app_icon_message_clear, v -> clearAll());
        initRv();
        getMsgNoticeList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_message_fans;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMsgNoticeList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isFirstPage = true;
                lastId = null;
                getMsgNoticeList();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvNotice.setLayoutManager(linearLayoutManager);
        mMsgNoticeAdapter = new BaseQuickAdapter<FansNotifyBean, BaseViewHolder>(R.layout.app_item_fans_notice) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, FansNotifyBean item) {
                ImageView ivHeader = helper.getView(R.id.iv_header);
                ImageUtil.getInstance().loadAvatar(MessageFansActivity.this, item.getUser().getPortrait(), ((ImageView) ivHeader));
                helper.setText(R.id.tv_fans_notice_name, item.getUser().getNickName());
                helper.setText(R.id.tv_fans_notice_time, TimeUtils.millis2String(item.getTime(), "MM-dd"));
                helper.setText(R.id.tv_fans_notice_state, R.string.app_message_fans_guanzhu);
            }
        };
        mMsgNoticeAdapter.addChildClickViewIds(R.id.ll_right, R.id.iv_header);
        mMsgNoticeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.iv_header) {
                ToUserHomeHelper.toUserHome(MessageFansActivity.this, MessageFansActivity.this, MessageFansActivity.this, mMsgNoticeAdapter.getItem(position).getUser().getUserId());
            } else if (id == R.id.ll_right) {
                deleteMsg(position);
            }
        });
        mRvNotice.setAdapter(mMsgNoticeAdapter);
    }

    private void getMsgNoticeList() {
        NotifyRepository.getInstance().getFansNoticeList(lastId, PAGE_SIZE)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((List<FansNotifyBean> list) -> {
                    loadData(list);
                }, this::loadDataFail);
    }

    private void loadData(List<FansNotifyBean> list) {
        if (list.size() == 0) {
            mMsgNoticeAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            if (isFirstPage) {
                mMsgNoticeAdapter.getData().clear();
                mMsgNoticeAdapter.notifyDataSetChanged();
                mSrlRefresh.finishRefresh(true);
                mSrlRefresh.setEnableLoadMore(false);
            } else {
                mSrlRefresh.finishLoadMore(0, true, true);
            }
            return;
        }
        if (isFirstPage) {
            isFirstPage = false;
            mMsgNoticeAdapter.setList(list);
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.setEnableLoadMore(true);
        } else {
            mMsgNoticeAdapter.addData(list);
        }
        if (list.size() < PAGE_SIZE) {
            mSrlRefresh.finishLoadMore(1000, true, true);
        } else {
            mSrlRefresh.finishLoadMore(true);
        }
        lastId = list.get(list.size() - 1).getId();
    }

    private void loadDataFail(Throwable throwable) {
        CommonUtil.toastThrowable(this, throwable);
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }

    private void deleteMsg(int position) {
        FansNotifyBean item = mMsgNoticeAdapter.getItem(position);
        NotifyRepository.getInstance().deleteSystemOrFanNoticeById(item.getId())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> {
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
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void clearAll() {
        if (mMsgNoticeAdapter.getData().size() > 0) {
            CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(this);
            commonWhiteDialog.setTitle(getString(R.string.app_apply_member_clear_msg));
            commonWhiteDialog.setContent(getString(R.string.app_fans_notice_sure_clear_msg));
            commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    NotifyRepository.getInstance().deleteAllFanNotice()
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MessageFansActivity.this)))
                            .subscribe(r -> {
                                mMsgNoticeAdapter.getData().clear();
                                mMsgNoticeAdapter.notifyDataSetChanged();
                                mMsgNoticeAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                            }, throwable -> CommonUtil.toastThrowable(MessageFansActivity.this, throwable));
                    dialog.dismiss();
                }
            });
            commonWhiteDialog.show();
        }
    }
}
