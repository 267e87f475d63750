package com.evdarex.sliao.ui.party.club;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
import com.evdarex.datacenter.repository.IMRepository;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Lists club members who are not yet managers, lets the user tick some, and submits the ticked
 * ones through setGroupManagers.
 */
public class AddSecretaryActivity extends BaseActivity implements ThrottleClickListener {
    /**
     * A fetched batch smaller than this is treated as the last page, so the footer switches to no
     * more data.
     */
    private static final int PAGE_SIZE = 500;
    private static final String EXT_CLUB_ID = "clubId";

    private long clubId;
    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvMyAttention;
    private BaseQuickAdapter<TUser, BaseViewHolder> mMyAttentionAdapter;
    private List<TUser> tUserList = new ArrayList<>();
    // Selection state by list position: 0 unchecked, 1 checked, 2 checked and locked
    private HashMap<Integer, Integer> mHashMap = new HashMap<>();
    private Button mBtnInvite;
    private int firstVisible;
    private int lastVisible;
    private boolean isFirst = true;
    private Long lastRecordId = null;
    private boolean isFirstPage = true;
    private boolean isFirstInAllClick;

    public static Bundle createBundle(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_CLUB_ID, clubId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_add_secretary;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Opening this screen without extras throws here; extras without the key give clubId 0.
        clubId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_CLUB_ID);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvMyAttention = findViewById(R.id.rv_family_members);
        mBtnInvite = findViewById(R.id.btn_invite);
        mBtnInvite.setOnClickListener(this);
        initRv();
        getUser_2();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        tUserList.clear();
        mHashMap.clear();
        mMyAttentionAdapter.setList(tUserList);
        isFirstPage = true;
        lastRecordId = null;
        getUser_2();
    }

    /**
     * Both refresh and load-more are finished as failed, so whichever indicator started stops
     * spinning.
     */
    private void loadDataFail(Throwable throwable) {
        CommonUtil.toastThrowable(this, throwable);
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }

    @SuppressLint("CheckResult")
    private void getUser_2() {
        // Each call collects its own batch; filtering and position keys below apply to this batch
        // only.
        final List<TUser> list = new ArrayList<>();
        IMRepository.getInstance()
                .getGroupDetail(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    // One fetch returns the whole group, so a later load-more has nothing to add.
                    if (!isFirstPage) {
                        mSrlRefresh.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    list.addAll(bean.getMembers());
                    // Managers are fetched only after members arrive, so the filter below sees
                    // both lists.
                    IMRepository.getInstance()
                            .getGroupManagers(clubId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(tUserList1 -> {
                                // Drop members who are already managers
                                if (tUserList1.size() > 0) {
                                    // Removes every member whose userId equals any manager's, e.g.
                                    // 3 managers and 40 members means up to 120 comparisons.
                                    for (int i = 0; i < tUserList1.size(); i++) {
                                        if (list.size() > 0) {
                                            for (Iterator<TUser> iterator = list.iterator(); iterator.hasNext(); ) {
                                                TUser temp = iterator.next();
                                                if (temp.getUserId() == tUserList1.get(i).getUserId()) {
                                                    iterator.remove();
                                                }
                                            }
                                        }
                                    }
                                }
                                // Keys start at 0, so they line up with adapter positions only
                                // when tUserList was empty before this batch, as after onRestart
                                // or onRefresh.
                                for (int i = 0; i < list.size(); i++) {
                                    mHashMap.put(i, 0);
                                }
                                tUserList.addAll(list);

                                // With nobody left to add, the title drops the select-all action,
                                // the invite button is hidden and the empty view shows.
                                if (tUserList.size() == 0) {
                                    mActionbar.setStyle(getString(R.string.app_club_add_secretary_title));
                                    mMyAttentionAdapter.setList(tUserList);
                                    mMyAttentionAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                                    mBtnInvite.setVisibility(View.GONE);
                                    mSrlRefresh.finishRefresh(true);
                                    mSrlRefresh.finishLoadMore(true);
                                } else {
                                    mActionbar.setStyle(getString(R.string.app_club_add_secretary_title),
                                            getString(R.string.app_club_all_selection), view -> checkedAll());
                                    mBtnInvite.setVisibility(View.VISIBLE);


                                    if (isFirstPage) {
                                        isFirstPage = false;
                                        mMyAttentionAdapter.setList(tUserList);
                                        mSrlRefresh.finishRefresh(true);
                                    } else {
                                        mMyAttentionAdapter.addData(tUserList);
                                    }
                                    // The 1000 ms delayed finish also marks no more data, so auto
                                    // load-more stops calling getUser_2.
                                    if (tUserList.size() < PAGE_SIZE) {
                                        mSrlRefresh.finishLoadMore(1000, true, true);
                                        mSrlRefresh.setNoMoreData(true);
                                    } else {
                                        mSrlRefresh.finishLoadMore(true);
                                    }
                                    lastRecordId = list.get(list.size() - 1).getUserId();
                                }
                            }, this::loadDataFail);
                }, this::loadDataFail);
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getUser_2();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-to-refresh resets the same state as onRestart before reloading.
                tUserList.clear();
                mHashMap.clear();
                mMyAttentionAdapter.setList(tUserList);
                isFirstPage = true;
                lastRecordId = null;
                getUser_2();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvMyAttention.setLayoutManager(linearLayoutManager);
        mMyAttentionAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_club_attention_members) {
            @Override
            protected void convert(BaseViewHolder holder, TUser item) {
                ImageUtil.getInstance().loadAvatar(AddSecretaryActivity.this, item.getPortrait(), (ImageView) holder.getView(R.id.iv_avatar));
                holder.setText(R.id.tv_club_member_name, item.getNickName());
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getCharmLvl()), (ImageView) holder.getView(R.id.iv_charmc_level));
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getLevel()), (ImageView) holder.getView(R.id.iv_wealth_level));
                ImageView mCheckedIv = holder.getView(R.id.iv_checked);
                // Every bound position needs an entry in mHashMap; a missing key unboxes null and
                // throws.
                if (mHashMap.get(holder.getLayoutPosition()) == 1) {
                    ImageUtil.getInstance().loadImageLocal(AddSecretaryActivity.this, R.mipmap.app_my_attention_checked, mCheckedIv);
                    holder.setVisible(R.id.vw_white, false);
                } else if (mHashMap.get(holder.getLayoutPosition()) == 0) {
                    ImageUtil.getInstance().loadImageLocal(AddSecretaryActivity.this, R.mipmap.app_my_attention_unchecked, mCheckedIv);
                    holder.setVisible(R.id.vw_white, false);
                } else {
                    ImageUtil.getInstance().loadImageLocal(AddSecretaryActivity.this, R.mipmap.app_my_attention_checked, mCheckedIv);
                    holder.setVisible(R.id.vw_white, true);
                }
            }
        };
        mMyAttentionAdapter.setList(tUserList);
        mMyAttentionAdapter.addChildClickViewIds(R.id.ll_choose);
        mMyAttentionAdapter.addChildClickViewIds(R.id.ll_item_choose);
        mMyAttentionAdapter.addChildClickViewIds(R.id.iv_avatar);
        mMyAttentionAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_choose:
                case R.id.ll_item_choose:
                    chooseMember(position);
                    break;
                case R.id.iv_avatar:
                    // Leaving for the user's page triggers onRestart on return, which clears any
                    // ticks.
                    ToUserHomeHelper.toUserHome(this, this, this, mMyAttentionAdapter.getItem(position).getUserId());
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
                // isFirst only turns false on a scroll-state change after lastVisible has already
                // been set, so the first change always leaves it true.
                if (lastVisible != 0) {
                    isFirst = false;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                // A select-all made while isFirst was true is trimmed on the next scroll: every
                // row, including state 2 rows, resets to 0, then only the rows visible now are
                // checked. Rows 3 to 9 visible means only positions 3 to 9 remain checked.
                if (isFirstInAllClick) {
                    for (int i = 0; i < tUserList.size(); i++) {
                        mHashMap.put(i, 0);
                    }
                    for (int i = firstVisible; i < lastVisible + 1; i++) {
                        mHashMap.put(i, 1);
                    }
                    mMyAttentionAdapter.notifyDataSetChanged();
                    isFirstInAllClick = false;

                }
            }
        });

    }

    private void chooseMember(int position) {
        ImageView mCheckedIv = (ImageView) mMyAttentionAdapter.getViewByPosition(position, R.id.iv_checked);
        // Only states 0 and 1 toggle; a state 2 row ignores taps.
        if (mHashMap.get(position) == 1) {
            ImageUtil.getInstance().loadImageLocal(AddSecretaryActivity.this, R.mipmap.app_my_attention_unchecked, mCheckedIv);
            mHashMap.put(position, 0);
        } else if (mHashMap.get(position) == 0) {
            ImageUtil.getInstance().loadImageLocal(AddSecretaryActivity.this, R.mipmap.app_my_attention_checked, mCheckedIv);
            mHashMap.put(position, 1);
        }
        // The full redraw repaints from mHashMap, so the icon stays correct even when the row view
        // was not found.
        mMyAttentionAdapter.notifyDataSetChanged();
    }

    private void checkedAll() {
        if (tUserList.size() == 0) {
            return;
        }
        // Before the visible range is known, everything from firstVisible to the end is checked
        // and the next scroll narrows it; afterwards only firstVisible to lastVisible inclusive is
        // checked, e.g. 2 to 8 gives seven rows. Rows in state 2 are never overwritten.
        if (isFirst) {
            for (int i = firstVisible; i < tUserList.size(); i++) {
                if (mHashMap.get(i) != 2) {
                    mHashMap.put(i, 1);
                }
            }
            isFirstInAllClick = true;
        } else {
            for (int i = firstVisible; i < lastVisible + 1; i++) {
                if (mHashMap.get(i) != 2) {
                    mHashMap.put(i, 1);
                }
            }
        }
        mMyAttentionAdapter.notifyDataSetChanged();

    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invite:
                List<Long> userIds = new ArrayList<>();
                List<Integer> mPositionList = new ArrayList<>();
                // Only state 1 counts; ids follow HashMap key order, not list order.
                for (Integer position : mHashMap.keySet()) {
                    if (mHashMap.get(position) == 1) {
                        userIds.add(mMyAttentionAdapter.getItem(position).getUserId());
                        mPositionList.add(position);
                    }
                }
                // With nothing ticked, no request is sent.
                if (userIds.size() == 0) {
                    Toasty.normal(this, R.string.app_club_please_selection_add_secretary).show();
                    return;
                }
                IMRepository.getInstance()
                        .setGroupManagers(clubId, 0, userIds)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(optional -> finish(), throwable -> {
                            CommonUtil.toastThrowable(this, throwable);
                        });
                break;
        }
    }
}
