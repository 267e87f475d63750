package com.evdarex.sliao.ui.party.club;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NoticesBean;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.club.home.widget.clubllist.ClubListManager;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 家族消息
 */

public class ClubMessageActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;
    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvClubNotice;
    private BaseQuickAdapter<NoticesBean.NoticeBean, BaseViewHolder> mClubMsgAdapter;
    /**
     * This is the paging cursor. null asks for the first page, and after each page it holds the id
     * of the last notice received.
     */
    private Long lastId = null;
    private boolean isFirstPage = true;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_message;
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
        mRvClubNotice = findViewById(R.id.rv_club_notice);
        mActionbar.setStyle(getString(R.string.app_club_notice_title),
                R.mipmap.app_icon_message_clear,
                view -> clearAll());
        initRv();
        getClubMsgList();
    }

    //绑定数据
    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        // Load-more starts on its own when the list is scrolled to the end.
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getClubMsgList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh resets both the cursor and the first-page flag, so the next result
                // replaces the list instead of being appended.
                isFirstPage = true;
                lastId = null;
                getClubMsgList();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvClubNotice.setLayoutManager(manager);
        (mClubMsgAdapter = new BaseQuickAdapter<NoticesBean.NoticeBean, BaseViewHolder>(R.layout.app_item_apply_members) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, NoticesBean.NoticeBean bean) {
                final TUser userInfo = bean.getUserInfo();
                ImageUtil.getInstance().loadAvatar(ClubMessageActivity.this, userInfo.getPortrait(), (ImageView) holder.getView(R.id.iv_notice));
                holder.setText(R.id.tv_family_member_name, userInfo.getNickName());
                // Notice type 0 uses the apply-to-join text and any other type uses the invitation
                // text. Both are formatted with the club name.
                holder.setText(R.id.tv_family_member_id, bean.getType() == 0 ? String.format(Locale.getDefault(), ClubMessageActivity.this.getString(R.string.app_club_message_apply_join), bean.getGroupInfo().getGroupName()) : String.format(Locale.getDefault(), ClubMessageActivity.this.getString(R.string.app_club_message_invitation_join), bean.getGroupInfo().getGroupName()));
                // State 1 is drawn as accepted, and every other state is drawn as still open to
                // accept.
                if (bean.getState() == 1) {
                    setTvState((TextView) holder.getView(R.id.tv_state), 1);
                } else {
                    setTvState((TextView) holder.getView(R.id.tv_state), 0);
                }
            }
        }).addChildClickViewIds(R.id.ll_right);
        mClubMsgAdapter.addChildClickViewIds(R.id.iv_notice);
        mClubMsgAdapter.addChildClickViewIds(R.id.tv_state);
        mClubMsgAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_right:
                    deleteMsg(position);
                    break;
                case R.id.tv_state:
                    operate(position);
                    break;
                case R.id.iv_notice:
                    ToUserHomeHelper.toUserHome(this, this, this, mClubMsgAdapter.getData().get(position).getUserInfo().getUserId());
                    break;
            }
        });
        mRvClubNotice.setAdapter(mClubMsgAdapter);
    }

    //拉取数据
    private void getClubMsgList() {
        NotifyRepository.getInstance()
                .getClubApplyList(lastId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::loadData, this::loadDataFail);
    }

    private void loadData(NoticesBean bean) {
        List<NoticesBean.NoticeBean> data = Arrays.asList(bean.getNotices());
        // An empty first page clears the rows and turns load-more off; an empty later page ends
        // paging. It returns early, so lastId stays unchanged.
        if (data.size() == 0) {
            mClubMsgAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            if (isFirstPage) {
                mClubMsgAdapter.setList(data);
                mSrlRefresh.finishRefresh(true);
                mSrlRefresh.setEnableLoadMore(false);
            } else {
                mSrlRefresh.finishLoadMore(0, true, true);
            }
            return;
        }
        // Only the first page replaces the adapter data and ends the refresh animation. Later
        // pages are appended.
        if (isFirstPage) {
            isFirstPage = false;
            mClubMsgAdapter.setList(data);
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.setEnableLoadMore(true);
        } else {
            mClubMsgAdapter.addData(data);
        }
        // A page shorter than PAGE_SIZE ends paging by finishing load-more with noMoreData after
        // 1000 ms. A full page keeps load-more open. For example, pages of 20, 20 and 7 give 47
        // rows and then stop.
        if (data.size() < PAGE_SIZE) {
            mSrlRefresh.finishLoadMore(1000, true, true);
        } else {
            mSrlRefresh.finishLoadMore(true);
        }
        // The early return on an empty page guarantees data has at least one element here.
        lastId = data.get(data.size() - 1).getId();
    }

    private void loadDataFail(Throwable e) {
        CommonUtil.toastThrowable(this, e);
        // Both finish calls run because a failure can come from either a refresh or a load-more
        // request.
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }

    //删除申请
    private void deleteMsg(int position) {
        NoticesBean.NoticeBean item = mClubMsgAdapter.getItem(position);
        NotifyRepository.getInstance()
                .operateClubApply(item.getId(), 2)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(user -> {
                    // The row is found again after the response, since the list may have changed.
                    // The empty view is shown once no rows remain.
                    int index = mClubMsgAdapter.getData().indexOf(item);
                    if (index < 0) {
                        return;
                    }
                    mClubMsgAdapter.getData().remove(index);
                    mClubMsgAdapter.notifyItemRemoved(index);
                    mClubMsgAdapter.notifyItemChanged(0, mClubMsgAdapter.getData().size());
                    if (mClubMsgAdapter.getData().size() == 0) {
                        mClubMsgAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                }, e -> CommonUtil.toastThrowable(this, e));

    }

    //同意申请
    private void operate(int position) {

        NoticesBean.NoticeBean item = mClubMsgAdapter.getItem(position);
        NotifyRepository.getInstance()
                .operateClubApply(item.getId(), 0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(user -> {
                    // On a successful accept, the notice keeps the accepted state, its row is
                    // rebound in the accepted style, and the club list is refreshed.
                    item.setState(1);
                    int index = mClubMsgAdapter.getData().indexOf(item);
                    if (index >= 0) {
                        mClubMsgAdapter.notifyItemChanged(index);
                    }
                    ClubListManager.getInstance().refreshClubListSimple();
                }, e -> CommonUtil.toastThrowable(this, e));

    }

    //设置具体同意状态
    private void setTvState(TextView textView, int type) {
        // type 1 gives the accepted look: a white background, blue text and not clickable, so
        // tapping it no longer calls operate. Any other value shows the blue accept button,
        // clickable again.
        if (type == 1) {
            textView.setText("已同意");
            textView.setBackgroundColor(0xffffffff);
            textView.setTextColor(Color.parseColor("#3E9CFF"));
            textView.setClickable(false);
        } else {
            textView.setText("同意");
            textView.setBackgroundResource(R.drawable.app_solid_ff3e9cff_corners_15dp);
            textView.setTextColor(0xffffffff);
            textView.setClickable(true);
        }
    }

    //清空
    private void clearAll() {
        // The confirmation dialog appears only when rows exist. With an empty list the action-bar
        // button does nothing.
        if (mClubMsgAdapter.getData().size() > 0) {
            CommonWhiteDialog dialog = new CommonWhiteDialog(this);
            dialog.setTitle(getString(R.string.app_apply_member_clear_msg));
            dialog.setContent(getString(R.string.app_apply_club_sure_clear_msg));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    NotifyRepository.getInstance()
                            .clearClubApplyList()
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ClubMessageActivity.this)))
                            .subscribe(user -> {
                                // Local rows are cleared only after the server clear succeeds. The
                                // dialog is dismissed right away whatever the outcome.
                                mClubMsgAdapter.getData().clear();
                                mClubMsgAdapter.notifyDataSetChanged();
                                mClubMsgAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                            }, e -> CommonUtil.toastThrowable(ClubMessageActivity.this, e));
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
