package com.evdarex.sliao.ui.party.club;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 家族成员列表
 */

public class ClubMembersActivity extends BaseActivity {

    private static final String EXT_TYPE = "type";
    private static final String EXT_CLUB_ID = "clubId";
    private static final String EXT_ROLE_TYPE = "roleId";
    private static final String EXT_MANAGER_IDS = "ManagerIds";
    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvFamilyMembers;
    private BaseQuickAdapter<TUser, BaseViewHolder> mFamilyAdapter;

    private int type;//0成员 1秘书

    private long clubId;

    private int roleType;//0族员 1族长秘书 2族长
    private long[] managerIds;

    /**
     * These keys must match the ones read in initBeforeView. managerIds feeds the role-1 swipe
     * rule until a secretary load replaces it.
     */
    public static Bundle createBundle(int type, long id, int roleType, long[] managerIds) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putLong(EXT_CLUB_ID, id);
        bundle.putInt(EXT_ROLE_TYPE, roleType);
        bundle.putLongArray(EXT_MANAGER_IDS, managerIds);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Each extra is read from the launch intent. requireNonNull makes a start without extras
        // fail here with a NullPointerException. type 0 shows members and any other value shows
        // secretaries.
        type = Objects.requireNonNull(getIntent().getExtras()).getInt(EXT_TYPE);
        clubId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_CLUB_ID);
        roleType = Objects.requireNonNull(getIntent().getExtras()).getInt(EXT_ROLE_TYPE);
        managerIds = Objects.requireNonNull(getIntent().getExtras()).getLongArray(EXT_MANAGER_IDS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_members;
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
        mRvFamilyMembers = findViewById(R.id.rv_family_members);

        if (type == 0) {
            mActionbar.setStyle(getString(R.string.app_club_members_title));
        } else {
            mActionbar.setStyle(getString(R.string.app_club_secretary_title), R.mipmap.app_club_add_sec_icon, view -> RouterUtil.getInstance().toAddSecretary(this, clubId));
        }
        initRv();
    }

    /**
     * The list is reloaded on every resume, so returning from the add-secretary page shows the
     * current secretaries.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (type == 0) {
            getMemebers();
        } else {
            getSecretary();
        }
    }

    //获取成员
    private void getMemebers() {
        IMRepository.getInstance()
                .getGroupMembers(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(list -> {
                    // An empty result clears the rows already in the adapter and sets the empty
                    // view.
                    if (list.size() == 0) {
                        mFamilyAdapter.setList(list);
                        mFamilyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    } else {
                        mFamilyAdapter.setList(list);
                    }
                }, e -> CommonUtil.toastThrowable(this, e));

    }

    //获取秘书
    private void getSecretary() {
        IMRepository.getInstance()
                .getGroupDetail(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    // The primitive id array is copied into a List to pass to
                    // getUserInfosPreferLocal. The rows appear only after this second request also
                    // succeeds.
                    List<Long> results = new ArrayList<>();
                    for (long id : bean.getManagerIds()) {
                        results.add(id);
                    }
                    // managerIds is replaced with the fresh server list, so the role-1 swipe check
                    // in convert compares against the latest managers.
                    managerIds = bean.getManagerIds();
                    UserRepository.getInstance()
                            .getUserInfosPreferLocal(results)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(list -> mFamilyAdapter.setList(list),
                                    e -> CommonUtil.toastThrowable(this, e));
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    //绑定数据
    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        // Refresh is disabled and no-more-data is set because each load fetches the whole list in
        // one request. The list is never paged.
        mSrlRefresh.setNoMoreData(true);
        mSrlRefresh.setEnableRefresh(false);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvFamilyMembers.setLayoutManager(manager);
        (mFamilyAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_club_members) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, TUser bean) {
                ImageUtil.getInstance().loadAvatar(ClubMembersActivity.this, bean.getPortrait(), (ImageView) holder.getView(R.id.iv_avatar));
                //魅力等级
                ImageUtil.getInstance()
                        .loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(bean.getCharmLvl()), (ImageView) holder.getView(R.id.iv_charmc_level));
                //财富等级
                ImageUtil.getInstance()
                        .loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(bean.getLevel()), (ImageView) holder.getView(R.id.iv_wealth_level));
                holder.setText(R.id.tv_club_member_name, bean.getNickName());
                EasySwipeMenuLayout esm = holder.getView(R.id.es);
                // Swipe-to-delete depends on the viewer's role. Role 0 cannot swipe any row. Role
                // 1 cannot swipe rows whose user id is in managerIds. Role 2 cannot swipe only
                // their own row.
                if (roleType == 0) {
                    esm.setCanLeftSwipe(false);
                } else if (roleType == 1) {
                    for (long managerId : managerIds) {
                        if (bean.getUserId() == managerId) {
                            esm.setCanLeftSwipe(false);
                            // A match ends binding for this row and leaves left swipe off. Rows
                            // with no match reach setCanLeftSwipe(true) inside the loop.
                            return;
                        }
                        esm.setCanLeftSwipe(true);
                    }
                } else if (roleType == 2) {
                    // The self user is read from local storage through assertNotNull. A role-2
                    // bind therefore expects that record to exist.
                    if (bean.getUserId() == com.evdarex.datacenter.utils.CommonUtil.assertNotNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId()) {
                        esm.setCanLeftSwipe(false);
                    } else {
                        esm.setCanLeftSwipe(true);
                    }
                }
            }
        }).addChildClickViewIds(R.id.ll_right);
        mFamilyAdapter.addChildClickViewIds(R.id.iv_avatar);
        mFamilyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_right:
                    // ll_right is the swipe menu action. In secretary mode it removes the manager
                    // role, and otherwise it removes the member from the club.
                    deleteMember(position);
                    break;
                case R.id.iv_avatar:
                    ToUserHomeHelper.toUserHome(this, this, this, mFamilyAdapter.getItem(position).getUserId());
                    break;
            }
        });
        mRvFamilyMembers.setAdapter(mFamilyAdapter);
    }

    //删除成员
    private void deleteMember(int position) {
        long userId = mFamilyAdapter.getItem(position).getUserId();
        if (type == 1) {
            // Only the tapped user's id is sent. The row is removed only after the request
            // succeeds, and a failure shows a toast and leaves the row.
            IMRepository.getInstance().setGroupManagers(clubId, 1, Collections.singletonList(mFamilyAdapter.getItem(position).getUserId()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(user -> {
                        // The row is looked up again by user id after the response, since the
                        // list may have changed. notifyItemRemoved updates that row, and row 0 is
                        // rebound with the new count as payload.
                        int index = indexOfUser(userId);
                        if (index < 0) {
                            return;
                        }
                        mFamilyAdapter.getData().remove(index);
                        mFamilyAdapter.notifyItemRemoved(index);
                        mFamilyAdapter.notifyItemChanged(0, mFamilyAdapter.getData().size());
                        // Once the last row is deleted, the empty placeholder layout is set.
                        if (mFamilyAdapter.getData().size() == 0) {
                            mFamilyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                        }
                    }, e -> CommonUtil.toastThrowable(this, e));

        } else {
            IMRepository.getInstance().deleteGroupMembers(clubId, Collections.singletonList(mFamilyAdapter.getItem(position).getUserId()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(user -> {
                        int index = indexOfUser(userId);
                        if (index < 0) {
                            return;
                        }
                        mFamilyAdapter.getData().remove(index);
                        mFamilyAdapter.notifyItemRemoved(index);
                        mFamilyAdapter.notifyItemChanged(0, mFamilyAdapter.getData().size());
                        if (mFamilyAdapter.getData().size() == 0) {
                            mFamilyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                        }
                    }, e -> CommonUtil.toastThrowable(this, e));
        }

    }

    private int indexOfUser(long userId) {
        List<TUser> data = mFamilyAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }
}
