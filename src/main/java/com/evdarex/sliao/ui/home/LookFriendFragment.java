package com.evdarex.sliao.ui.home;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.find.model.FindUserBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Lists recommended users filtered by gender, or newcomers, with entry into a user's room and
 * playback of voice intros.
 */
public class LookFriendFragment extends BaseFragment {
    private BaseQuickAdapter<FindUserBean, BaseViewHolder> mAdapter;
    private ImageButton mSearchIBTN;
    private Button allBTN;
    private Button newUserBTN;
    private Button lookNvBTN;
    private Button lookNanBTN;
    private SmartRefreshLayout refreshSRL;
    private RecyclerView userRV;
    private Disposable userRecommendDataDisposable;
    private Disposable userNewDataDisposable;
    // 0: women, 1: men, 2: everyone, 3: newcomers
    private int selectState;
    private boolean isNewUser = false;
    private MediaPlayer mediaPlayer;
    private String oldUrl;
    private View oldView;

    public static LookFriendFragment newInstance() {
        return new LookFriendFragment();
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userRV = findViewById(R.id.rv_user);
        allBTN = findViewById(R.id.btn_all);
        newUserBTN = findViewById(R.id.btn_new_user);
        lookNvBTN = findViewById(R.id.btn_look_nv);
        lookNanBTN = findViewById(R.id.btn_look_nan);
        mSearchIBTN = findViewById(R.id.ibtn_search);
        refreshSRL = findViewById(R.id.srl_refresh);
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // While a load is in flight, the pull is ignored. That load's doFinally still ends the
            // refresh indicator.
            if (userRecommendDataDisposable != null) {
                return;
            }
            if (userNewDataDisposable != null) {
                return;
            }
            if (isNewUser) {
                getUserNewData();
            } else {
                getUserRecommendData(selectState);
            }
        });
        // Each load returns a single page, so paging stays off.
        refreshSRL.setNoMoreData(true);
        allBTN.setOnClickListener((ThrottleClickListener) view1 -> initData(2));
        lookNvBTN.setOnClickListener((ThrottleClickListener) view1 -> initData(0));
        lookNanBTN.setOnClickListener((ThrottleClickListener) view1 -> initData(1));
        // No same-state check here, so every tap reloads the newcomer list.
        newUserBTN.setOnClickListener((ThrottleClickListener) view1 -> {
            isNewUser = true;
            selectState = 3;
            getUserNewData();
        });
        mSearchIBTN.setOnClickListener((ThrottleClickListener) v -> {
            RouterUtil.getInstance().toHomeSearch(requireActivity());
        });
        mAdapter = new BaseQuickAdapter<FindUserBean, BaseViewHolder>(R.layout.app_item_home_look_friend) {
            @Override
            protected void convert(BaseViewHolder holder, FindUserBean findUserBean) {
                ImageUtil.getInstance().loadAvatar(getContext(), findUserBean.getUser()
                        .getPortrait(), holder.getView(R.id.iv_user_header));
                holder.setText(R.id.tv_user_name, findUserBean.getUser().getNickName());

                // Falls back to the numeric user id when the chat number is empty.
                holder.setText(R.id.tv_user_id, String.format(Locale.getDefault(), getString(R.string
                        .app_mine_id), TextUtils.isEmpty(findUserBean.getUser().getChatNo()) ?
                        String.valueOf(findUserBean.getUser().getUserId()) : findUserBean.getUser()
                        .getChatNo()));
                // Any gender code other than 0 gets the second chip background. Below, any code
                // other than 1 gets the second frame.
                holder.setBackgroundResource(R.id.ll_user_voice, findUserBean.getUser()
                        .getGender() == 0 ? R.drawable.app_solid_fffe909a_corners_7dp :
                        R.drawable.app_solid_ff88bcf3_corners_7dp);
                // A zero duration means no voice intro, so the chip is hidden.
                if (findUserBean.getDuration() != 0) {
                    holder.setVisible(R.id.ll_user_voice, true);
                    // Duration is divided by 1000 and truncated, e.g. 15300 shows as 15".
                    holder.setText(R.id.tv_user_voice, String.format(Locale.getDefault(), "%d\"",
                            findUserBean.getDuration() / 1000));
                } else {
                    holder.setVisible(R.id.ll_user_voice, false);
                }
                if (findUserBean.getUser().getGender() == 1) {
                    holder.setBackgroundResource(R.id.iv_user_frame,
                            R.drawable.app_stroke_ff3e9cff_corners_35dp);
                } else {
                    holder.setBackgroundResource(R.id.iv_user_frame,
                            R.drawable.app_stroke_ffa8d2fe_corners_35dp);
                }
                holder.setGone(R.id.btn_follow_user_room, findUserBean.getRoomId() == null);
            }
        };
        mAdapter.addChildClickViewIds(R.id.btn_follow_user_room, R.id.iv_user_header,
                R.id.ll_user_voice);
        mAdapter.setOnItemChildClickListener((adapter, view12, position) -> {
            switch (view12.getId()) {
                case R.id.iv_user_header:
                    ToUserHomeHelper.toUserHome(requireActivity(), requireContext(),
                            LookFriendFragment.this, mAdapter.getItem(position).getUser().getUserId());
                    break;
                case R.id.btn_follow_user_room:
                    Long roomId;
                    roomId = mAdapter.getItem(position).getRoomId();
                    EnterRoomHelper.getInstance().enterRoom(roomId, null, requireActivity());
                    break;
                case R.id.ll_user_voice:
                    voicePlay(mAdapter.getItem(position).getUrl(),
                            view12.findViewById(R.id.iv_open_voice));
                    break;
                default:
                    break;
            }
        });
        userRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));
        userRV.setAdapter(mAdapter);
        iniData();
    }

    private void initData(int state) {
        // Tapping the tab already selected does nothing. Newcomers use state 3, so any gender tab
        // reloads when leaving them.
        if (state == selectState) {
            return;
        }
        selectState = state;
        isNewUser = false;
        getUserRecommendData(state);
    }

    private void iniData() {
        // Picks the opposite of the user's own gender code (0 gives 1, 1 gives 0), and 2 gives
        // "everyone". Any other code leaves selectState unchanged.
        switch (SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender()) {
            case 0:
                selectState = 1;
                break;
            case 1:
                selectState = 0;
                break;
            case 2:
                selectState = 2;
                break;
            default:
                break;
        }
        // If the newcomer tab was active when the view is rebuilt, newcomers are reloaded instead.
        if (isNewUser) {
            getUserNewData();
        } else {
            getUserRecommendData(selectState);
        }
    }

    private void getUserRecommendData(int gender) {
        // Only one list load runs at a time. Both requests are disposed so a slower earlier
        // response cannot overwrite the list for the newly chosen tab. Disposing also runs that
        // request's doFinally, which nulls its field before the new one is assigned.
        if (userRecommendDataDisposable != null) {
            userRecommendDataDisposable.dispose();
            userRecommendDataDisposable = null;
        }
        if (userNewDataDisposable != null) {
            userNewDataDisposable.dispose();
            userNewDataDisposable = null;
        }
        // A code outside 0 to 2 leaves the gender buttons as they were. The newcomer button is
        // always cleared.
        switch (gender) {
            case 2:
                allBTN.setSelected(true);
                lookNanBTN.setSelected(false);
                lookNvBTN.setSelected(false);
                break;
            case 0:
                allBTN.setSelected(false);
                lookNvBTN.setSelected(true);
                lookNanBTN.setSelected(false);
                break;
            case 1:
                allBTN.setSelected(false);
                lookNanBTN.setSelected(true);
                lookNvBTN.setSelected(false);
                break;
            default:
                break;
        }
        newUserBTN.setSelected(false);
        userRecommendDataDisposable = UserRepository
                .getInstance()
                .userRecommendV2(gender, 1, 200)
                .flatMap(userRecommendV2Bean -> {
                    ArrayList<FindUserBean> userBeans = new ArrayList<>();
                    List<Long> userIds = new ArrayList<>();
                    for (int i = 0; i < userRecommendV2Bean.getUsers().length; i++) {
                        FindUserBean fancyBean = new FindUserBean();
                        fancyBean.setUser(userRecommendV2Bean.getUsers()[i].getUser());
                        userIds.add(userRecommendV2Bean.getUsers()[i].getUser().getUserId());
                        fancyBean.setFcous(userRecommendV2Bean.getUsers()[i].getIsFocus());
                        fancyBean.setDistance(userRecommendV2Bean.getUsers()[i].getDistance());
                        userBeans.add(fancyBean);
                    }
                    // zip waits for both lookups. If either fails, the whole load fails and the
                    // error is toasted, so users are never shown half-filled.
                    return Single.zip(VoiceRepository.getInstance().getUserRoomId(userIds),
                            VoiceRepository.getInstance().getVoiceIdentifyInfo(userIds),
                            (roomIds, voiceInfo) -> new Object[]{roomIds, voiceInfo})
                            .map(objects -> {
                                UserRoomIdBean userRoomIdBean = (UserRoomIdBean) objects[0];
                                InfoBean infoBean = (InfoBean) objects[1];
                                // Each room id goes to the first bean with a matching user id.
                                // Beans with no entry keep a null roomId, which hides their room
                                // button in convert.
                                for (UserRoomIdBean.RoomIdBean roomIdBean :
                                        userRoomIdBean.getRoomIds()) {
                                    for (int i = 0; i < userBeans.size(); i++) {
                                        FindUserBean findUserBean = userBeans.get(i);
                                        if (findUserBean.getUser().getUserId() ==
                                                roomIdBean.getUserId()) {
                                            findUserBean.setRoomId(roomIdBean.getRoomId());
                                            break;
                                        }
                                    }
                                }
                                // Same matching for voice intros. Users without an entry keep
                                // whatever duration and url the bean starts with.
                                for (InfoBean.UserBean infoBeanUser : infoBean.getUsers()) {
                                    for (int i = 0; i < userBeans.size(); i++) {
                                        FindUserBean findUserBean = userBeans.get(i);
                                        if (findUserBean.getUser().getUserId() ==
                                                infoBeanUser.getUserId()) {
                                            findUserBean.setDuration(infoBeanUser.getDuration());
                                            findUserBean.setUrl(infoBeanUser.getUrl());
                                            break;
                                        }
                                    }
                                }
                                return userBeans;
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    userRecommendDataDisposable = null;
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(fancyBeans -> {
                    // setList replaces the whole list, and the view scrolls back to the top for
                    // the new tab.
                    mAdapter.setList(fancyBeans);
                    userRV.scrollToPosition(0);
                }, throwable -> CommonUtil.toastThrowable(getContext(), throwable));
    }

    private void getUserNewData() {
        if (userRecommendDataDisposable != null) {
            userRecommendDataDisposable.dispose();
            userRecommendDataDisposable = null;
        }
        if (userNewDataDisposable != null) {
            userNewDataDisposable.dispose();
            userNewDataDisposable = null;
        }
        allBTN.setSelected(false);
        lookNanBTN.setSelected(false);
        lookNvBTN.setSelected(false);
        newUserBTN.setSelected(true);
        userNewDataDisposable = UserRepository
                .getInstance()
                .userNewComerV2(2, 1, 20)
                .flatMap(userNewComerV2Bean -> {
                    ArrayList<FindUserBean> userBeans = new ArrayList<>();
                    List<Long> userIds = new ArrayList<>();
                    for (int i = 0; i < userNewComerV2Bean.getUsers().length; i++) {
                        FindUserBean fancyBean = new FindUserBean();
                        fancyBean.setUser(userNewComerV2Bean.getUsers()[i].getUser());
                        userIds.add(userNewComerV2Bean.getUsers()[i].getUser().getUserId());
                        fancyBean.setFcous(userNewComerV2Bean.getUsers()[i].getIsFocus());
                        fancyBean.setDistance(userNewComerV2Bean.getUsers()[i].getDistance());
                        userBeans.add(fancyBean);
                    }
                    return Single.zip(VoiceRepository.getInstance().getUserRoomId(userIds),
                            VoiceRepository.getInstance().getVoiceIdentifyInfo(userIds),
                            (roomIds, voiceInfo) -> new Object[]{roomIds, voiceInfo})
                            .map(objects -> {
                                UserRoomIdBean userRoomIdBean = (UserRoomIdBean) objects[0];
                                InfoBean infoBean = (InfoBean) objects[1];
                                for (UserRoomIdBean.RoomIdBean roomIdBean :
                                        userRoomIdBean.getRoomIds()) {
                                    for (int i = 0; i < userBeans.size(); i++) {
                                        FindUserBean findUserBean = userBeans.get(i);
                                        if (findUserBean.getUser().getUserId() ==
                                                roomIdBean.getUserId()) {
                                            findUserBean.setRoomId(roomIdBean.getRoomId());
                                            break;
                                        }
                                    }
                                }
                                for (InfoBean.UserBean infoBeanUser : infoBean.getUsers()) {
                                    for (int i = 0; i < userBeans.size(); i++) {
                                        FindUserBean findUserBean = userBeans.get(i);
                                        if (findUserBean.getUser().getUserId() ==
                                                infoBeanUser.getUserId()) {
                                            findUserBean.setDuration(infoBeanUser.getDuration());
                                            findUserBean.setUrl(infoBeanUser.getUrl());
                                            break;
                                        }
                                    }
                                }
                                return userBeans;
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    userNewDataDisposable = null;
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(fancyBeans -> {
                    mAdapter.setList(fancyBeans);
                    userRV.scrollToPosition(0);
                }, throwable -> CommonUtil.toastThrowable(getContext(), throwable));
    }

    private void voicePlay(String url, View view) {
        // The tapped icon's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawableNew = (AnimationDrawable) view.getBackground();
        // requireNonNull throws if no API config has been cached locally yet.
        String uri = com.evdarex.datacenter.utils.CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance()
                .getApiConfigFromLocal()).getFileServerUrl(), url);
        // One player is created lazily and shared by all rows. oldUrl and oldView track which item
        // it last loaded.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Returning false makes MediaPlayer also call the completion listener after an error,
            // so a failed stream still resets the playing item's animation.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            // Reset the animation of whichever item is currently playing
            mediaPlayer.setOnCompletionListener(mp -> {
                if (oldView != null) {
                    ((AnimationDrawable) oldView.getBackground()).stop();
                    oldView.setBackground(null);
                    // Clearing the background first is what makes the next call take effect: View
                    // skips setBackgroundResource when given the id it already holds, and
                    // setBackground(null) clears that id. The view then gets a fresh drawable back
                    // on its first frame, since stop() leaves the current frame showing.
                    oldView.setBackgroundResource(R.drawable.app_voice_open_anim);
                }
            });
        }
        // oldUrl holds the full built uri, so the comparison uses the same form. A tap on the item
        // already loaded toggles it: playing pauses, otherwise playback restarts from 0 rather
        // than resuming. This also covers replaying after completion or after onStop.
        if (Objects.equals(oldUrl, uri)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                animationDrawableNew.stop();
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                animationDrawableNew.start();
            }
        } else {
            mediaPlayer.reset();
            oldUrl = null;
            try {
                mediaPlayer.setDataSource(uri);
                // The stream is prepared off the main thread and starts once it is ready.
                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // On failure oldUrl stays cleared, so the next tap on any item loads it again.
                return;
            }
            // The item that was playing before goes back to its idle icon before the new one
            // starts animating.
            if (oldView != null) {
                oldView.setBackground(null);
                oldView.setBackgroundResource(R.drawable.app_voice_open_anim);
            }
            animationDrawableNew.start();
            oldUrl = uri;
            oldView = view;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing keeps oldUrl, so tapping the same item later restarts it from 0.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (oldView != null) {
                oldView.setBackground(null);
                oldView.setBackgroundResource(R.drawable.app_voice_open_anim);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Releases the player's native resources once the fragment is gone.
            mediaPlayer.release();
        }
        if (oldView != null) {
            oldView.setBackground(null);
            oldView.setBackgroundResource(R.drawable.app_voice_open_anim);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_look_friend;
    }
}
