package com.evdarex.sliao.ui.mine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.model.FollowAndFansBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current user's fans when type is 1 and the users they follow for any other type. Both
 * lists are paged by the user id of the last row loaded.
 */
public class FansFollowFragment extends BaseFragment {

    private static final String ARG_TYPE = "type";
    private static final int PAGE_SIZE = 20;
    private int type;
    /**
     * Paging cursor. Null means the next request is the first page and replaces the list. After
     * each non-empty page it holds the last row's user id, and a refresh clears it.
     */
    private Long lastRecordId = null;
    private BaseQuickAdapter<FollowAndFansBean, BaseViewHolder> mFansFollowAdapter;

    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvFansFollow;

    public static FansFollowFragment newInstance(int type) {
        FansFollowFragment fragment = new FansFollowFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_TYPE, type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_fans_follow;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = requireArguments().getInt(ARG_TYPE);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSrlRefresh = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        mRvFansFollow = (RecyclerView) findViewById(R.id.rv_fans_follow);

        initRv();

        // The first page loads with a null cursor because lastRecordId has not been set yet.
        if (type == 1) {
            getSelfFansList(lastRecordId);
        } else {
            getSelfFocusList(lastRecordId);
        }
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(requireContext()));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(requireContext()));
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (type == 1) {
                    getSelfFansList(lastRecordId);
                } else {
                    getSelfFocusList(lastRecordId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the cursor before the request makes the result replace the adapter's
                // list instead of being appended to it.
                lastRecordId = null;
                if (type == 1) {
                    getSelfFansList(lastRecordId);
                } else {
                    getSelfFocusList(lastRecordId);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(),
                LinearLayoutManager.VERTICAL, false);
        mRvFansFollow.setLayoutManager(layoutManager);

        (mFansFollowAdapter = new BaseQuickAdapter<FollowAndFansBean, BaseViewHolder>(R.layout.app_item_fans_follow) {
            @Override
            protected void convert(BaseViewHolder helper, FollowAndFansBean item) {
                ImageView ivHeader = helper.getView(R.id.iv_user_header);
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), ivHeader);

                helper.setText(R.id.tv_user_name,item.getUser().getNickName());
                helper.setText(R.id.tv_user_sign, item.getUser().getSign());

                TextView tvAge = helper.getView(R.id.tv_user_age);
                if (item.getUser().getBirthday() != null) {
                    long age = item.getUser().getBirthday();
                    tvAge.setText(String.valueOf(TimeUtil.getUserAge(age)));
                } else {
                    tvAge.setText("");
                }

                if (item.getUser().getGender() == 0) {
                    Drawable female = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
                    female.setBounds(0, 0, female.getMinimumWidth(), female.getMinimumWidth());
                    tvAge.setCompoundDrawables(female, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_stroke_ffef6643_corners_25dp);
                    tvAge.setTextColor(ColorUtils.getColor(R.color.app_color_ef6643));
                } else {
                    Drawable male = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
                    male.setBounds(0, 0, male.getMinimumWidth(), male.getMinimumWidth());
                    tvAge.setCompoundDrawables(male, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_storke_ff3e9cff_corners_25dp);
                    tvAge.setTextColor(ColorUtils.getColor(R.color.app_color_3e9cff));
                }

                // The certification badge is hidden for users who are not certified.
                helper.setGone(R.id.iv_is_authentication, !item.getUser().getIsCertified());

                Button btnFollowUserRoom = helper.getView(R.id.btn_follow_user_room);
                if (item.isFcous()) {
                    btnFollowUserRoom.setText(R.string.app_mine_focus_successful);
                    btnFollowUserRoom.setTextColor(ColorUtils.getColor(R.color.app_color_242a38));
                    btnFollowUserRoom.setBackgroundResource(R.drawable.app_stroke_ffb1b7c8_corners_25dp);
                } else {
                    btnFollowUserRoom.setText(R.string.app_mine_focus_to);
                    btnFollowUserRoom.setTextColor(ColorUtils.getColor(R.color.app_color_3e9cff));
                    btnFollowUserRoom.setBackgroundResource(R.drawable.app_storke_ff3e9cff_corners_25dp);
                }
                btnFollowUserRoom.setVisibility(View.GONE);
            }
        }).addChildClickViewIds(R.id.iv_user_header, R.id.btn_follow_user_room);
        mFansFollowAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            FollowAndFansBean item = mFansFollowAdapter.getItem(position);
            if (view.getId() == R.id.iv_user_header) {
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this,
                        item.getUser().getUserId());
            } else if (view.getId() == R.id.btn_follow_user_room) {
                // Passes 1 when the row is already followed and 0 otherwise. focusUser reads this
                // value to decide which way to flip the row's flag.
                focusUser(item.getUser().getUserId(), position, item.isFcous() ? 1 : 0);
            }
        }));

        mRvFansFollow.setAdapter(mFansFollowAdapter);
    }

    /**
     * The type parameter shadows the list-type field. Here 0 means the row becomes followed and
     * any other value means it becomes unfollowed.
     */
    private void focusUser(long targetUserId, int position, Integer type) {
        SelfRepository.getInstance()
                .focus(targetUserId,type)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    // The item is looked up again by position when the call completes. setData
                    // then rebinds only that row.
                    FollowAndFansBean item = mFansFollowAdapter.getItem(position);
                    if (type == 0) {
                        item.setFcous(true);
                    } else {
                        item.setFcous(false);
                    }
                    mFansFollowAdapter.setData(position, item);
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    private Disposable fansListDisposable;
    private Disposable focusListDisposable;

    private void getSelfFansList(Long recordId) {
        // Cancels any fans request still running, so an older page cannot land after a newer one.
        // Disposing it also runs its doFinally, which stops the refresh spinner.
        Disposable fansListDisposable = this.fansListDisposable;
        if (fansListDisposable != null) {
            fansListDisposable.dispose();
            this.fansListDisposable = null;
        }

        // Two calls run in sequence. The first fetches one page of users, then one batch isFocus
        // call gets the follow state for all of their ids.
        this.fansListDisposable = SelfRepository.getInstance().getSelfFansList(recordId, PAGE_SIZE).flatMap(userBeans -> {
            List<FollowAndFansBean> mUserBeans = new ArrayList<>();
            List<Long> mUserIds = new ArrayList<>();

            for (int i = 0; i < userBeans.size(); i++) {
                FollowAndFansBean bean = new FollowAndFansBean();
                bean.setUser(userBeans.get(i));

                mUserIds.add(userBeans.get(i).getUserId());
                mUserBeans.add(bean);
            }

            return SelfRepository.getInstance().isFocus(mUserIds).map(isFocusBean -> {
                // Matches each follow state to its row by user id. Rows with no entry in the
                // answer keep whatever flag they already had. With at most PAGE_SIZE rows, the
                // nested scan stays small.
                for (IsFocusBean.FocusBean focusBean : isFocusBean.getFocuses()) {
                    for (int i = 0; i < mUserBeans.size(); i++) {
                        FollowAndFansBean mUserBean = mUserBeans.get(i);
                        if (mUserBean.getUser().getUserId() == focusBean.getUserId()) {
                            mUserBean.setFcous(focusBean.getIsFocus());
                            break;
                        }
                    }
                }
                return mUserBeans;
            });
        })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    this.fansListDisposable = null;
                    // doFinally runs on success, on error and on dispose, so the spinner always
                    // stops. The empty view is set here, so it only appears after the first load
                    // has finished.
                    mSrlRefresh.finishRefresh();
                    mSrlRefresh.finishLoadMore();
                    mFansFollowAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    // A null cursor means a first page or a refresh, so the list is replaced. Any
                    // other cursor appends the page.
                    if (recordId == null) {
                        mFansFollowAdapter.setList(result);
                    } else {
                        mFansFollowAdapter.addData(result);
                    }

                    // A short page marks the end. For example, 13 rows is less than 20, so
                    // load-more is switched off. A full page of exactly 20 leaves it on, even if
                    // the next page turns out to be empty.
                    if (result.size() < PAGE_SIZE) {
                        mSrlRefresh.setNoMoreData(true);
                    } else {
                        mSrlRefresh.setNoMoreData(false);
                    }
                    if (!result.isEmpty()) {
                        // An empty page leaves the cursor unchanged, so the next load-more asks
                        // for the same position again.
                        lastRecordId = result.get(result.size() - 1).getUser().getUserId();
                    }

                }, e -> CommonUtil.toastThrowable(getContext(), e));
    }

    /**
     * This is the same pipeline as getSelfFansList, but it runs against the follows list and has
     * its own disposable.
     */
    private void getSelfFocusList(Long recordId) {
        Disposable focusListDisposable = this.focusListDisposable;
        if (focusListDisposable != null) {
            focusListDisposable.dispose();
            this.focusListDisposable = null;
        }

        this.focusListDisposable = SelfRepository.getInstance().getSelfFocusesList(recordId, PAGE_SIZE).flatMap(userBeans -> {
            List<FollowAndFansBean> mUserBeans = new ArrayList<>();
            List<Long> mUserIds = new ArrayList<>();

            for (int i = 0; i < userBeans.size(); i++) {
                FollowAndFansBean bean = new FollowAndFansBean();
                bean.setUser(userBeans.get(i));

                mUserIds.add(userBeans.get(i).getUserId());
                mUserBeans.add(bean);
            }

            return SelfRepository.getInstance().isFocus(mUserIds).map(isFocusBean -> {
                for (IsFocusBean.FocusBean focusBean : isFocusBean.getFocuses()) {
                    for (int i = 0; i < mUserBeans.size(); i++) {
                        FollowAndFansBean mUserBean = mUserBeans.get(i);
                        if (mUserBean.getUser().getUserId() == focusBean.getUserId()) {
                            mUserBean.setFcous(focusBean.getIsFocus());
                            break;
                        }
                    }
                }
                return mUserBeans;
            });
        })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    this.focusListDisposable = null;
                    mSrlRefresh.finishRefresh();
                    mSrlRefresh.finishLoadMore();
                    mFansFollowAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    if (recordId == null) {
                        mFansFollowAdapter.setList(result);
                    } else {
                        mFansFollowAdapter.addData(result);
                    }

                    if (result.size() < PAGE_SIZE) {
                        mSrlRefresh.setNoMoreData(true);
                    } else {
                        mSrlRefresh.setNoMoreData(false);
                    }
                    if (!result.isEmpty()) {
                        lastRecordId = result.get(result.size() - 1).getUser().getUserId();
                    }

                }, e -> CommonUtil.toastThrowable(getContext(), e));
    }
}
