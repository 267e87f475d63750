package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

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
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyListBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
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
import java.util.Objects;

/**
 * 申请加入家族
 * <p>
 */

public class ApplyMemberActivity extends BaseActivity {

    /**
     * Extras key written by createBundle and read in initBeforeView.
     */
    private static final String EXT_GUILD_ID = "guildId";


    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvApplyMembers;
    private BaseQuickAdapter<ApplyListBean.ApplyBean, BaseViewHolder> mApplyMemberAdapter;

    /**
     * Lists requests to join a guild in pages of PAGE_SIZE. Paging is keyed on the id of the last
     * item received.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Null asks for the first page. After each non-empty page it holds that page's last id.
     */
    private Long lastId = null;
    /**
     * While true, the next non-empty response replaces the list instead of appending to it.
     */
    private boolean isFirstPage = true;
    private long guildId;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_apply_member;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Throws if the activity is started without extras. A missing key reads as 0.
        guildId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_GUILD_ID);
    }

    /**
     * Builds the extras this activity expects when launched.
     */
    public static Bundle createBundle(long guildId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_GUILD_ID, guildId);
        return bundle;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvApplyMembers = findViewById(R.id.rv_apply_members);
        mActionbar.setStyle(getString(R.string.app_apply_member_title),
                R.mipmap.app_icon_message_clear,
                v -> clearAll());
        initRv();
        getApplyMemberList();
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getApplyMemberList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resets the cursor and flag together so the refresh result replaces the list
                // instead of appending.
                isFirstPage = true;
                lastId = null;
                getApplyMemberList();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRvApplyMembers.setLayoutManager(linearLayoutManager);
        (mApplyMemberAdapter = new BaseQuickAdapter<ApplyListBean.ApplyBean, BaseViewHolder>(
                R.layout.app_item_apply_members) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, ApplyListBean.ApplyBean item) {
                TUser userInfo = item.getUserInfo();
                ImageUtil.getInstance().loadAvatar(ApplyMemberActivity.this,
                        userInfo.getPortrait(), helper.getView(R.id.iv_notice));
                helper.setText(R.id.tv_family_member_name, userInfo.getNickName());
                helper.setText(R.id.tv_family_member_id, String.format(Locale.getDefault(),
                        getString(R.string.app_mine_id), TextUtils.isEmpty(userInfo.getChatNo()) ?
                                String.valueOf(userInfo.getUserId()) :
                                userInfo.getChatNo()));
                // State 1 gets the agreed look. Other states get the layout's default button back,
                // since a recycled row may have shown an agreed request.
                if (item.getState() == 1) {
                    setTvState(helper.getView(R.id.tv_state));
                } else {
                    TextView state = helper.getView(R.id.tv_state);
                    state.setText(R.string.app_label_btn_agree);
                    state.setBackgroundResource(R.drawable.app_solid_ff3e9cff_corners_15dp);
                    state.setTextColor(Color.WHITE);
                    state.setClickable(true);
                }
            }

        }).addChildClickViewIds(R.id.ll_right);
        // Three child views are clickable: the state button, the right area and the avatar.
        mApplyMemberAdapter.addChildClickViewIds(R.id.iv_notice);
        mApplyMemberAdapter.addChildClickViewIds(R.id.tv_state);
        mApplyMemberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_state:
                    operate(position);
                    break;
                case R.id.ll_right:
                    deleteMember(position);
                    break;
                case R.id.iv_notice:
                    ToUserHomeHelper.toUserHome(this, this, this,
                            mApplyMemberAdapter.getData().get(position).getUserInfo().getUserId());
                    break;
            }
        });
        mRvApplyMembers.setAdapter(mApplyMemberAdapter);
    }

    private void getApplyMemberList() {
        ApplyMemberActivity activity = this;
        VoiceRepository.getInstance().getGuildApplyList(guildId, lastId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(activity::loadData, activity::loadDataFail);
    }

    private void loadData(ApplyListBean applyListBean) {
        List<ApplyListBean.ApplyBean> mAllApplyMembers = Arrays.asList(applyListBean.getApplies());

        // An empty page shows the empty view and stops both indicators. lastId is left unchanged,
        // and so is the current list unless this was the first page.
        if (mAllApplyMembers.size() == 0) {
            mApplyMemberAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            if (isFirstPage) {
                mApplyMemberAdapter.setList(mAllApplyMembers);
            }
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.finishLoadMore(true);
        } else {
            if (isFirstPage) {
                isFirstPage = false;
                mApplyMemberAdapter.setList(mAllApplyMembers);
                mSrlRefresh.finishRefresh(true);
            } else {
                mApplyMemberAdapter.addData(mAllApplyMembers);
            }
            // A short page ends paging, for example 13 items when PAGE_SIZE is 20.
            // finishLoadMore(1000, true, true) then marks no more data after 1000 ms. A full page
            // of 20 leaves loading enabled.
            if (mAllApplyMembers.size() < PAGE_SIZE) {
                mSrlRefresh.finishLoadMore(1000, true, true);
            } else {
                mSrlRefresh.finishLoadMore(true);
            }
            // Moves the cursor to the last item, so the next load continues after it.
            lastId = mAllApplyMembers.get(mAllApplyMembers.size() - 1).getId();
        }
    }

    private void loadDataFail(Throwable throwable) {
        CommonUtil.toastThrowable(this, throwable);
        // Both indicators are finished because the failed call may have come from either a refresh
        // or a load.
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }

    /**
     * 同意加入家族
     */
    private void operate(int position) {
        // 0 is the operation value this method sends to agree to the request.
        ApplyListBean.ApplyBean item = mApplyMemberAdapter.getItem(position);
        VoiceRepository.getInstance().operateGuildApply(item.getId(), 0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(optional -> {
                            // The item keeps the agreed state, so its row shows it whenever bound.
                            item.setState(1);
                            int index = mApplyMemberAdapter.getData().indexOf(item);
                            if (index >= 0) {
                                mApplyMemberAdapter.notifyItemChanged(index);
                            }
                        },
                        throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * Also makes the button unclickable, so an agreed request cannot be submitted again.
     */
    private void setTvState(TextView view) {
        view.setText(R.string.app_apply_member_already_agree);
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.parseColor("#CBCBCB"));
        view.setClickable(false);
    }

    private void deleteMember(int position) {
        ApplyListBean.ApplyBean item = mApplyMemberAdapter.getItem(position);
        // 2 is the operation value that deletes this one request, as a club notice's delete does.
        VoiceRepository.getInstance().operateGuildApply(item.getId(), 2)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(o -> {
                    // The row is removed locally only after the request succeeds, found again
                    // since the list may have changed meanwhile.
                    int index = mApplyMemberAdapter.getData().indexOf(item);
                    if (index < 0) {
                        return;
                    }
                    mApplyMemberAdapter.getData().remove(index);
                    mApplyMemberAdapter.notifyItemRemoved(index);
                    mApplyMemberAdapter.notifyItemChanged(0, mApplyMemberAdapter.getData().size());
                    if (mApplyMemberAdapter.getData().size() == 0) {
                        mApplyMemberAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    private void clearAll() {
        // Nothing is shown when the list is already empty.
        if (mApplyMemberAdapter.getData().size() > 0) {
            //显示弹窗
            CommonWhiteDialog dialog = new CommonWhiteDialog(ApplyMemberActivity.this);
            dialog.setTitle(getString(R.string.app_apply_member_clear_msg));
            dialog.setContent(getString(R.string.app_apply_member_sure_clear_msg));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog commonWhiteDialog) {
                    commonWhiteDialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog commonWhiteDialog) {
                    VoiceRepository.getInstance().clearGuildApply()
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ApplyMemberActivity.this)))
                            .subscribe(optional -> {
                                // The local list is cleared only after the server call succeeds.
                                // On failure the list stays and a toast is shown.
                                mApplyMemberAdapter.getData().clear();
                                mApplyMemberAdapter.notifyDataSetChanged();
                                mApplyMemberAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                                        },
                                    throwable -> CommonUtil.toastThrowable(ApplyMemberActivity.this, throwable));
                    // The dialog closes right away without waiting for the clear request.
                    commonWhiteDialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
