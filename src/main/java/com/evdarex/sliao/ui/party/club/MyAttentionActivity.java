package com.evdarex.sliao.ui.party.club;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Lists the users the current user follows, marks those already in club clubId, and invites the
 * rows the user selects.
 */
public class MyAttentionActivity extends BaseActivity implements ThrottleClickListener {
    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvMyAttention;
    private Button mBtnInvite;
    private List<TUser> tUserList = new ArrayList<>();

    private BaseQuickAdapter<TUser, BaseViewHolder> mMyAttentionAdapter;

    private static final String EXT_CLUB_ID = "clubId";

    /**
     * Row position to state: 0 unchecked, 1 selected for invite, 2 already a club member (drawn
     * checked with a white overlay and never toggled).
     */
    private HashMap<Integer, Integer> mHashMap = new HashMap<>();

    private boolean isFirst = true;
    /**
     * Paging cursor taken from the last loaded user's id; null requests the first page.
     */
    private Long lastRecordId = null;// 最后一条记录的id
    private boolean isFirstPage = true;
    /**
     * A page shorter than this ends paging, e.g. 120 users < 500.
     */
    private static final int PAGE_SIZE = 500;

    private int lastVisible;
    private int firstVisible;
    /**
     * Set when select-all runs before any scroll; the next scroll-state change then narrows the
     * selection to the visible rows.
     */
    private boolean isFirstInAllClick;

    private long clubId;

    public static Bundle createBundle(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_CLUB_ID, clubId);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        clubId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_CLUB_ID);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_attention;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvMyAttention = findViewById(R.id.rv_family_members);
        mBtnInvite = findViewById(R.id.btn_invite);
        mBtnInvite.setOnClickListener(this);
        initRv();
        getFocusUsers();
    }

    private void getFocusUsers() {
        SelfRepository.getInstance().getSelfFocusesList(lastRecordId, PAGE_SIZE).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(this::loadData, this::loadDataFail);
    }

    private void loadDataFail(Throwable Throwable) {
        CommonUtil.toastThrowable(this, Throwable);
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }

    private void loadData(List<TUser> tUsers) {
        // The lambda parameter tUserList is the club member list; this.tUserList is the
        // accumulated follow list.
        IMRepository.getInstance().getGroupMembers(clubId).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(tUserList -> {
            if (tUsers.size() > 0) {
                for (int k = 0; k < tUsers.size(); k++) {
                    if (tUserList.size() > 0) {
                        for (int j = 0; j < tUserList.size(); j++) {
                            if (tUserList.get(j).getUserId() == tUsers.get(k).getUserId()) {
                                // Each mismatch writes 0 and a match overwrites it with 2 and
                                // stops, so a row ends at 2 exactly when that user is already a
                                // member.
                                mHashMap.put(this.tUserList.size() + k, 2);
                                break;
                            } else {
                                mHashMap.put(this.tUserList.size() + k, 0);
                            }
                        }
                    }
                }
                // The select-all action is offered only when this page returned users.
                mActionbar.setStyle(getString(R.string.app_club_my_attention_title), getString(R.string.app_club_all_selection), view -> checkedAll());
            } else {
                mActionbar.setStyle(getString(R.string.app_club_my_attention_title));
            }
            this.tUserList.addAll(tUsers);
            if (this.tUserList.size() == 0) {
                mMyAttentionAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                mBtnInvite.setVisibility(View.GONE);
                mSrlRefresh.finishRefresh(true);
                mSrlRefresh.finishLoadMore(true);
            } else {
                mBtnInvite.setVisibility(View.VISIBLE);
                if (isFirstPage) {
                    isFirstPage = false;
                    mMyAttentionAdapter.setList(this.tUserList);
                    //完成刷新
                    mSrlRefresh.finishRefresh(true);
                } else {
                    //不是第一页 直接增加数据
                    mMyAttentionAdapter.addData(tUsers);
                }
                // finishLoadMore(1000, true, true) ends loading after 1000 ms and marks no more
                // data.
                if (tUsers.size() < PAGE_SIZE) {
                    //完成加载
                    mSrlRefresh.finishLoadMore(1000, true, true);
                    mSrlRefresh.setNoMoreData(true);
                } else {
                    // 请求成功后关闭
                    mSrlRefresh.finishLoadMore(true);
                }
                // The next page starts after this page's last user id.
                if (tUsers.size() > 0) {
                    lastRecordId = tUsers.get(tUsers.size() - 1).getUserId();
                }
            }
        }, this::loadDataFail);
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getFocusUsers();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing list, rows, states and cursor makes the next response count as the
                // first page, so setList replaces the rows.
                tUserList.clear();
                mHashMap.clear();
                mMyAttentionAdapter.setList(tUserList);
                isFirstPage = true;
                lastRecordId = null;
                getFocusUsers();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvMyAttention.setLayoutManager(layoutManager);
        (mMyAttentionAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_club_attention_members) {

            @Override
            protected void convert(@NonNull BaseViewHolder holder, TUser tUser) {
                ImageUtil.getInstance().loadAvatar(MyAttentionActivity.this, tUser.getPortrait(), holder.getView(R.id.iv_avatar));
                holder.setText(R.id.tv_club_member_name, tUser.getNickName());
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(tUser.getCharmLvl()), holder.getView(R.id.iv_charmc_level));
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(tUser.getLevel()), holder.getView(R.id.iv_wealth_level));
                ImageView viewById = holder.getView(R.id.iv_checked);
                // Every bound position needs a state entry; requireNonNull throws otherwise. Any
                // state other than 0 or 1 draws the member overlay.
                if (Objects.requireNonNull(mHashMap.get(holder.getAdapterPosition())) == 1) {
                    ImageUtil.getInstance().loadImageLocal(MyAttentionActivity.this, R.mipmap.app_my_attention_checked, viewById);
                    holder.setVisible(R.id.vw_white, false);
                } else if (Objects.requireNonNull(mHashMap.get(holder.getAdapterPosition())) == 0) {
                    ImageUtil.getInstance().loadImageLocal(MyAttentionActivity.this, R.mipmap.app_my_attention_unchecked, viewById);
                    holder.setVisible(R.id.vw_white, false);
                } else {
                    ImageUtil.getInstance().loadImageLocal(MyAttentionActivity.this, R.mipmap.app_my_attention_checked, viewById);
                    holder.setVisible(R.id.vw_white, true);
                }
            }
        }).setList(tUserList);
        // Both choose areas toggle selection; the avatar opens the user's home page.
        mMyAttentionAdapter.addChildClickViewIds(R.id.ll_choose);
        mMyAttentionAdapter.addChildClickViewIds(R.id.ll_item_choose);
        mMyAttentionAdapter.addChildClickViewIds(R.id.iv_avatar);
        mMyAttentionAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            TUser item;
            switch (view.getId()) {
                case R.id.ll_choose:
                case R.id.ll_item_choose:
                    chooseMember(position);
                    break;
                case R.id.iv_avatar:
                    item = mMyAttentionAdapter.getItem(position);
                    ToUserHomeHelper.toUserHome(MyAttentionActivity.this, MyAttentionActivity.this, MyAttentionActivity.this, item.getUserId());
                    break;
                default:
                    break;
            }
        });
        mRvMyAttention.setAdapter(mMyAttentionAdapter);

        mRvMyAttention.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // isFirst turns false once an earlier scroll-state change has recorded a nonzero
                // last visible position.
                if (lastVisible != 0) {
                    isFirst = false;
                }
                //下拉获取最后一个可见item的position 如果没有下拉过这个值为0
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisible = manager.findLastVisibleItemPosition();
                firstVisible = manager.findFirstVisibleItemPosition();
                // Clears every non-member selection, then selects only the rows now on screen;
                // member rows keep state 2.
                if (isFirstInAllClick) {
                    for (int i = 0; i < tUserList.size(); i++) {
                        //如果当前条目为已加入的成员则不改变状态
                        if (Objects.requireNonNull(mHashMap.get(i)) != 2) {
                            mHashMap.put(i, 0);
                        }
                    }
                    // The range includes lastVisible, e.g. first 3 and last 9 select rows 3 to 9.
                    for (int j = firstVisible; j < lastVisible + 1; j++) {
                        if (Objects.requireNonNull(mHashMap.get(j)) != 2) {
                            mHashMap.put(j, 1);
                        }
                    }
                    mMyAttentionAdapter.notifyDataSetChanged();
                    isFirstInAllClick = false;
                }
            }
        });
    }

    /**
     * Toggles between 0 and 1; member rows (2) are left unchanged.
     */
    private void chooseMember(int position) {
        ImageView viewById = (ImageView) mMyAttentionAdapter.getViewByPosition(position, R.id.iv_checked);
        if (Objects.requireNonNull(mHashMap.get(position)) == 1) {
            ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_my_attention_unchecked, viewById);
            mHashMap.put(position, 0);
        } else if (Objects.requireNonNull(mHashMap.get(position)) == 0) {
            ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_my_attention_checked, viewById);
            mHashMap.put(position, 1);
        }
        mMyAttentionAdapter.notifyDataSetChanged();
    }

    /**
     * Before any scroll, firstVisible is still 0, so every row from the top is selected and
     * trimmed on the first scroll. Afterwards only the visible rows are selected.
     */
    private void checkedAll() {
        if (tUserList.size() == 0) {
            return;
        }
        if (isFirst) {
            for (int i = firstVisible; i < tUserList.size(); i++) {
                //如果当前条目为已加入的成员则不改变状态
                if (Objects.requireNonNull(mHashMap.get(i)) != 2) {
                    mHashMap.put(i, 1);
                }
            }
            isFirstInAllClick = true;
        } else {
            for (int i = firstVisible; i < this.lastVisible + 1; i++) {
                if (Objects.requireNonNull(mHashMap.get(i)) != 2) {
                    mHashMap.put(i, 1);
                }
            }
        }
        mMyAttentionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onThrottleClick(View v) {
        if (v.getId() == R.id.btn_invite) {
            List<Long> userIds = new ArrayList<>();
            // Keys are adapter positions; only rows in state 1 contribute user ids.
            for (Integer key : mHashMap.keySet()) {
                if (Objects.requireNonNull(mHashMap.get(key)) == 1) {
                    TUser item = mMyAttentionAdapter.getItem(key);
                    userIds.add(item.getUserId());
                }
            }
            // An empty selection shows a toast and sends no request.
            if (userIds.size() == 0) {
                Toasty.normal(this, "请选择邀请的成员").show();
                return;
            }
            VoiceRepository.getInstance().inviteClub(clubId, userIds)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new Consumer<Optional>() {
                        @Override
                        public void accept(Optional optional) throws Exception {
                            // The screen closes only after the invite succeeds; on failure it
                            // stays open with the selection kept.
                            finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable Throwable) throws Exception {
                            CommonUtil.toastThrowable(MyAttentionActivity.this, Throwable);
                        }
                    });
        }
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
