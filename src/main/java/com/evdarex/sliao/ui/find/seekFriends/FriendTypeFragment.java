package com.evdarex.sliao.ui.find.seekFriends;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRoomIdBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.find.model.FindUserBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 寻友类型
 */
public class FriendTypeFragment extends BaseFragment {

    /**
     * One page of the seek-friend pager. It lists users for one tab and one gender filter, and
     * plays a user's voice clip when it is tapped.
     */
    private SmartRefreshLayout refreshSRL;
    private RecyclerView userRV;
    private BaseQuickAdapter<FindUserBean, BaseViewHolder> mAdapter;
    /**
     * Argument key for the tab index. Reading it back from the arguments lets the value survive
     * fragment recreation.
     */
    private static final String FLAG = "flag";
    private Disposable userRecommendDataDisposable;
    private Disposable activeByDataDisposable;
    private Disposable yangByDataDisposable;
    private Disposable setSearchDataDisposable;
    /**
     * Gender filter sent to the server: 0 female, 1 male, 2 all. It is set only through
     * setReqState.
     */
    private int selectState;
    /**
     * Stays null until a response has built a list, and setReqState treats null as "not loaded
     * yet". Click handlers read the adapter's shown items, since this list may not be shown yet.
     */
    private List<FindUserBean> findUserBeans;
    /**
     * Chooses the request: 0 recommended, 1 active, 2 newcomers. It equals the pager position.
     */
    private int flag;
    private MediaPlayer mediaPlayer;
    /**
     * URL last loaded into mediaPlayer. It is cleared when a new load starts and set only after a
     * successful prepare.
     */
    private String oldUrl;

    public static FriendTypeFragment newInstance(int flag) {
        FriendTypeFragment fragment = new FriendTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG, flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_nearby;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. The tab type of an instance never changes.
        flag = requireArguments().getInt(FLAG);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userRV = findViewById(R.id.rv_user);
        refreshSRL = findViewById(R.id.srl_refresh);
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        // Pull-to-refresh reloads the whole list with the current filter. There is no paging.
        refreshSRL.setOnRefreshListener(refreshLayout -> initData());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        userRV.setLayoutManager(linearLayoutManager);
        mAdapter = new BaseQuickAdapter<FindUserBean, BaseViewHolder>
                (R.layout.app_item_find_nearby_user) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, FindUserBean item) {
                ImageUtil.getInstance().loadAvatar(getContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_header));
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                // 位置
                double distance = item.getDistance();
                Locale locale = Locale.getDefault();
                // Over 1000 is shown with the kilometre string, passing distance / 1000. Exactly
                // 1000 or less uses the metre string, and the (int) cast drops any fraction.
                if (distance > 1000) {
                    String format = String.format(locale,
                            getString(R.string.app_find_nearby_location),
                            (item.getDistance() / 1000));//公里
                    holder.setText(R.id.tv_user_location, format);
                } else {
                    String format2 = String.format(locale,
                            getString(R.string.app_find_nearby_location2),
                            (int) item.getDistance());//米
                    holder.setText(R.id.tv_user_location, format2);
                }
                // 男女
                TextView view = holder.getView(R.id.tv_user_sex_age);
                if (item.getUser().getBirthday() != null) {
                    // Milliseconds divided by 86,400,000 gives whole days, then days / 365 gives
                    // years, ignoring leap days. For example, 9131 days / 365 = 25.
                    int age = (int) ((TimeUtils.getNowMills() - item.getUser().getBirthday()) / (1000 * 60 * 60 * 24));
                    holder.setText(R.id.tv_user_sex_age, String.valueOf(age / 365));
                } else {
                    holder.setText(R.id.tv_user_sex_age, "");
                }
                switch (item.getUser().getGender()) {
                    case 0://女
                        Drawable dra = ResourceUtils.getDrawable(R.mipmap.app_find_seek_friend_sex_nv);
                        // 这一步必须要做,否则不会显示.
                        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                        view.setCompoundDrawables(dra, null, null, null);
                        view.setBackgroundResource(R.drawable.app_solid_ffff6868_corners_10dp);
                        break;
                    case 1://男
                        Drawable drm = ResourceUtils.getDrawable(R.mipmap.app_find_seek_friend_sex_nan);
                        // 这一步必须要做,否则不会显示.
                        drm.setBounds(0, 0, drm.getMinimumWidth(), drm.getMinimumHeight());
                        view.setCompoundDrawables(drm, null, null, null);
                        view.setBackgroundResource(R.drawable.app_solid_ff7d8bfd_corners_10dp);
                        break;
                }
                // 所在房间
                if (item.getRoomId() != null) {
                    holder.setVisible(R.id.ibtn_follow_user_room, true);
                } else {
                    holder.setVisible(R.id.ibtn_follow_user_room, false);
                }
                // 语音时长
                if (item.getDuration() != 0) {
                    holder.setVisible(R.id.tv_user_voice, true);
                    holder.setText(R.id.tv_user_voice, String.format(Locale.getDefault(),
                            "%d\"", item.getDuration() / 1000));
                } else {
                    holder.setVisible(R.id.tv_user_voice, false);
                }
            }
        };
        // Only these three views reach the child-click listener below.
        mAdapter.addChildClickViewIds(R.id.ibtn_follow_user_room, R.id.iv_user_header, R.id.tv_user_voice);

        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            switch (view1.getId()) {
                case R.id.ibtn_follow_user_room://进入房间
                    // The room button is visible only when roomId is non-null, so a tap here
                    // always has a room.
                    Long roomId = mAdapter.getItem(position).getRoomId();
                    EnterRoomHelper.getInstance().enterRoom(roomId, null, requireActivity());
                    break;
                case R.id.iv_user_header://用户点击
                    ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, mAdapter.getItem(position).getUser().getUserId());
                    break;
                case R.id.tv_user_voice://声音播放
                    voicePlay(mAdapter.getItem(position).getUrl());
                    break;
            }
        });
        userRV.setAdapter(mAdapter);
    }

    /**
     * Reads the arguments directly, so it works even before onCreate has set the field.
     */
    public int getFlag() {
        return requireArguments().getInt(FLAG);
    }

    /**
     * Loads on the first call, and afterwards only when the filter changes. The activity calls
     * this on every page switch, so revisiting a tab with the same filter makes no request. A
     * failed load leaves the list null, so the next call retries.
     */
    public void setReqState(int selectState) {
        if (findUserBeans == null || this.selectState != selectState) {
            this.selectState = selectState;
            initData();
        }
    }

    /**
     * Any other flag value starts no request.
     */
    private void initData() {
        switch (flag) {
            case 0:
                getUserRecommendData(selectState);
                break;
            case 1:
                getActiveByData(selectState);
                break;
            case 2:
                getYangByData(selectState);
                break;
            default:
        }
    }

    /**
     * 获取活跃数据
     *
     * @param selectState 性别筛选
     */
    @SuppressLint("CheckResult")
    private void getActiveByData(int selectState) {
        // Cancels any earlier request still running, so a slow reply for an old filter cannot
        // replace the newer list.
        if (activeByDataDisposable != null && !activeByDataDisposable.isDisposed()) {
            activeByDataDisposable.dispose();
        }
        activeByDataDisposable = UserRepository.getInstance().userActive(
                        selectState)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.setNoMoreData(true);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(userActiveBean -> {
                    // The list is not shown yet. The adapter gets it only after setSearchData adds
                    // room and voice info, so if that step fails nothing from this reply appears.
                    findUserBeans = new ArrayList<>();
                    List<Long> uids = new ArrayList<>();
                    for (int i = 0; i < userActiveBean.getUsers().length; i++) {
                        FindUserBean findUserBean = new FindUserBean();
                        findUserBean.setUser(userActiveBean.getUsers()[i].getUser());
                        uids.add(userActiveBean.getUsers()[i].getUser().getUserId());
                        findUserBean.setFcous(userActiveBean.getUsers()[i].getIsFocus());
                        findUserBean.setDistance(userActiveBean.getUsers()[i].getDistance());
                        findUserBeans.add(findUserBean);
                    }
                    setSearchData(uids);
                }, error -> {
                    CommonUtil.toastThrowable(getContext(), error);
                });
    }

    /**
     * 获取新人数据
     *
     * @param selectState 性别筛选
     */
    @SuppressLint("CheckResult")
    private void getYangByData(int selectState) {
        // Same flow as getActiveByData, using the newcomer request.
        if (yangByDataDisposable != null && !yangByDataDisposable.isDisposed()) {
            yangByDataDisposable.dispose();
        }
        yangByDataDisposable = UserRepository.getInstance().userNewComer(
                        selectState)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.setNoMoreData(true);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(userNewComerBean -> {
                    findUserBeans = new ArrayList<>();
                    List<Long> uids = new ArrayList<>();
                    for (int i = 0; i < userNewComerBean.getUsers().length; i++) {
                        FindUserBean findUserBean = new FindUserBean();
                        findUserBean.setUser(userNewComerBean.getUsers()[i].getUser());
                        uids.add(userNewComerBean.getUsers()[i].getUser().getUserId());
                        findUserBean.setFcous(userNewComerBean.getUsers()[i].getIsFocus());
                        findUserBean.setDistance(userNewComerBean.getUsers()[i].getDistance());
                        findUserBeans.add(findUserBean);
                    }
                    setSearchData(uids);
                }, error -> {
                    CommonUtil.toastThrowable(getContext(), error);
                });
    }

    /**
     * 获取推荐数据
     *
     * @param selectState 性别筛选
     */
    @SuppressLint("CheckResult")
    private void getUserRecommendData(int selectState) {
        // Same flow as getActiveByData, using the recommend request.
        if (userRecommendDataDisposable != null && !userRecommendDataDisposable.isDisposed()) {
            userRecommendDataDisposable.dispose();
        }
        userRecommendDataDisposable = UserRepository.getInstance().userRecommend(
                        selectState)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.setNoMoreData(true);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(userRecommendBean -> {
                    findUserBeans = new ArrayList<>();
                    List<Long> uids = new ArrayList<>();
                    for (int i = 0; i < userRecommendBean.getUsers().length; i++) {
                        FindUserBean findUserBean = new FindUserBean();
                        findUserBean.setUser(userRecommendBean.getUsers()[i].getUser());
                        uids.add(userRecommendBean.getUsers()[i].getUser().getUserId());
                        findUserBean.setFcous(userRecommendBean.getUsers()[i].getIsFocus());
                        findUserBean.setDistance(userRecommendBean.getUsers()[i].getDistance());
                        findUserBeans.add(findUserBean);
                    }
                    setSearchData(uids);
                }, error -> {
                    CommonUtil.toastThrowable(getContext(), error);
                });
    }

    @SuppressLint("CheckResult")
    private void setSearchData(List<Long> uids) {
        if (setSearchDataDisposable != null && !setSearchDataDisposable.isDisposed()) {
            setSearchDataDisposable.dispose();
        }
        // Both lookups must succeed. If either fails, a toast is shown and the adapter keeps its
        // old content.
        setSearchDataDisposable = Single
                .zip(VoiceRepository.getInstance().getUserRoomId(uids), VoiceRepository.getInstance().getVoiceIdentifyInfo(uids),
                        (roomIdBean, voiceInfoBean) -> new Object[]{roomIdBean, voiceInfoBean})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(results -> {
                    setSearchUserData((UserRoomIdBean) results[0], (InfoBean) results[1]);
                }, error -> {
                    CommonUtil.toastThrowable(getContext(), error);
                });
    }

    /**
     * 填充所在房间及语音信息
     */
    private void setSearchUserData(UserRoomIdBean userRoomIdBean, InfoBean infoBean) {
        // Null only if no list was ever built.
        if (findUserBeans != null) {
            for (int i = 0; i < userRoomIdBean.getRoomIds().length; i++) {
                for (int j = 0; j < findUserBeans.size(); j++) {
                    if (findUserBeans.get(j).getUser().getUserId() == userRoomIdBean.getRoomIds()[i].getUserId()) {
                        findUserBeans.get(j).setRoomId(userRoomIdBean.getRoomIds()[i].getRoomId());
                        // Only the first list entry with this user id receives the room.
                        break;
                    }
                }
            }
            for (int i = 0; i < infoBean.getUsers().length; i++) {
                for (int j = 0; j < findUserBeans.size(); j++) {
                    if (findUserBeans.get(j).getUser().getUserId() == infoBean.getUsers()[i].getUserId()) {
                        findUserBeans.get(j).setDuration(infoBean.getUsers()[i].getDuration());
                        findUserBeans.get(j).setUrl(infoBean.getUsers()[i].getUrl());
                        break;
                    }
                }
            }
            // Users missing from either reply keep their default roomId, duration and url.
            mAdapter.setList(findUserBeans);
        }
    }

    /**
     * 声音播放
     */
    private void voicePlay(String voice) {
        // Clip paths are relative to the file server from the locally cached API config.
        // requireNonNull throws if no config is cached.
        String url = com.evdarex.datacenter.utils.CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance()
                        .getApiConfigFromLocal()).getFileServerUrl(),
                voice);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Returning false makes MediaPlayer call its completion listener after an error.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
        }
        // Tapping the same clip toggles playback. Pausing is not a resume point: the next tap
        // restarts from 0.
        if (Objects.equals(oldUrl, url)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        } else {
            //重置
            mediaPlayer.reset();
            oldUrl = null;
            try {
                mediaPlayer.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // prepareAsync() returns at once; playback starts when the source is ready.
            mediaPlayer.setOnPreparedListener(mp -> {
                oldUrl = url;
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is only paused so it can be reused. It is released in onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
