package com.evdarex.sliao.ui.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RoomsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.UsersBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.CertifyDialogManager;
import com.evdarex.sliao.ui.home.bean.HomeRoomBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HomeTalkingFragment extends BaseFragment {
    private static final String FRAGMENT_TAG_PREFIX = HomeTalkingFragment.class.getName() + "_";
    private TextView searchTV;
    private ImageButton rankIBTN;
    private ImageButton myRoomIBTN;
    private ImageButton cancelIBTN;
    private ImageView anchorApplyIV;
    private SmartRefreshLayout refreshSRL;
    private View header;
    private RecyclerView roomRV;
    private TextView togetherTV;
    private LinearLayout roomLL;

    public static HomeTalkingFragment newInstance() {
        return new HomeTalkingFragment();
    }

    private RecyclerView linkFriendRV;

    private BaseQuickAdapter<UsersBean.UserBean, BaseViewHolder> linkFriendAdapter;
    private BaseQuickAdapter<HomeRoomBean, BaseViewHolder> roomAdapter;
    private CountDownTimer mTaskTimer;
    private ImageView robSingGifIV;
    private ImageView guessGifIV;

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_home_talking;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchTV = findViewById(R.id.tv_search);
        rankIBTN = findViewById(R.id.ibtn_rank);
        myRoomIBTN = findViewById(R.id.ibtn_my_room);
        cancelIBTN = findViewById(R.id.ibtn_cancel);
        anchorApplyIV = findViewById(R.id.iv_anchor_apply);
        refreshSRL = findViewById(R.id.srl_refresh);
        linkFriendRV = findViewById(R.id.rv_link_friend);

        header = View.inflate(requireContext(), R.layout.app_item_fragment_home_talking_header, null);
        roomRV = header.findViewById(R.id.rv_room);
        roomLL = header.findViewById(R.id.ll_room);
        togetherTV = header.findViewById(R.id.tv_together);

        robSingGifIV = header.findViewById(R.id.iv_rob_sing_gif);
        guessGifIV = header.findViewById(R.id.iv_guess_gif);

        final ClassicsHeader classicsHeader = new ClassicsHeader(requireContext());
        refreshSRL.setRefreshHeader(classicsHeader);

        final ClassicsFooter classicsFooter = new ClassicsFooter(requireContext());
        refreshSRL.setRefreshFooter(classicsFooter);

        // A pull reloads both the friend grid and the room list through the same path as the first
        // load.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            initData();
        });

        searchTV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toHomeSearch(requireActivity()));
        //跳转到排行榜
        rankIBTN.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toHomeRankList(requireActivity(), 0));

        //获取用户信息和房间信息
        myRoomIBTN.setOnClickListener((ThrottleClickListener) v -> getSelfUserInfo());

        //移除申请主播图标
        cancelIBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Hiding lasts only for this view. The banner is shown again whenever the view is
            // recreated and the config still has an address.
            anchorApplyIV.setVisibility(View.GONE);
            cancelIBTN.setVisibility(View.GONE);
        });

        anchorApplyIV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toWeb(requireActivity(), CommonRepository.getInstance().getServerConfigFromLocal().getData().getAnchorApply()));

        linkFriendAdapter = new BaseQuickAdapter<UsersBean.UserBean, BaseViewHolder>(R.layout.app_item_home_anchor_link) {

            @Override
            protected void convert(BaseViewHolder helper, UsersBean.UserBean item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), helper.getView(R.id.iv_user_avatar));
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                helper.setText(R.id.tv_user_hot, String.valueOf(item.getHot()));
            }
        };

        linkFriendAdapter.setOnItemClickListener((adapter, view1, position) -> {
            UsersBean.UserBean item = (UsersBean.UserBean) adapter.getItem(position);
            EnterRoomHelper.getInstance().enterRoom(item.getRoomId(), null, requireActivity());
        });

        linkFriendRV.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        linkFriendRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // This offset applies to every child of the grid, including the header view that
                // holds the room list.
                outRect.top = SizeUtils.dp2px(7.33f);
            }
        });

        // The room list sits inside this header, so it scrolls together with the three-column
        // friend grid below it.
        linkFriendAdapter.addHeaderView(header);
        linkFriendRV.setAdapter(linkFriendAdapter);

        roomAdapter = new BaseQuickAdapter<HomeRoomBean, BaseViewHolder>(R.layout.app_item_home_anchor_room) {

            @Override
            protected void convert(BaseViewHolder helper, HomeRoomBean item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getCover(), helper.getView(R.id.iv_user_avatar));
                helper.setText(R.id.tv_topic, item.getTopic());
                helper.setText(R.id.tv_user_name, item.getOwner().getNickName());
                helper.setText(R.id.tv_room_name, item.getName());
                // The ID shown is the owner's chat number, falling back to the numeric user ID
                // when the chat number is empty.
                helper.setText(R.id.tv_user_id, String.format(Locale.getDefault(), getString(R.string.app_mine_id), TextUtils.isEmpty(item.getOwner().getChatNo()) ? String.valueOf(item.getOwner().getUserId()) : item.getOwner().getChatNo()));

                // The highlight flag is toggled by the rotation timer, so rebinding an item
                // switches its background.
                if (item.isHighlight()) {
                    helper.setBackgroundResource(R.id.cl_root, R.drawable.app_solid_26a8d2fe_corners_33dp);
                } else {
                    helper.setBackgroundResource(R.id.cl_root, R.drawable.app_solid_ffcde4fe_corners_33dp);
                }

                // Gender 1 gets one colour set, and every other value, including unknown ones,
                // gets the other.
                if (item.getOwner().getGender() == 1) {
                    helper.setBackgroundResource(R.id.iv_user_frame, R.drawable.app_stroke_ff3e9cff_corners_35dp);
                    helper.setBackgroundResource(R.id.tv_topic, R.drawable.app_solid_ff3e9cff_corners_7dp);
                } else {
                    helper.setBackgroundResource(R.id.iv_user_frame, R.drawable.app_stroke_ffa8d2fe_corners_35dp);
                    helper.setBackgroundResource(R.id.tv_topic, R.drawable.app_solid_fffe909a_corners_7dp);
                }
            }
        };

        roomAdapter.setOnItemClickListener((adapter, view1, position) -> {
            RoomsBean.RoomBean item = (RoomsBean.RoomBean) adapter.getItem(position);
            EnterRoomHelper.getInstance().enterRoom(item.getRoomId(), null, requireActivity());
        });

        roomRV.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        roomRV.setAdapter(roomAdapter);

        // The apply banner and its close button are shown only when the local server config has a
        // non-empty anchor-apply address.
        if (TextUtils.isEmpty(CommonRepository.getInstance().getServerConfigFromLocal().getData().getAnchorApply())) {
            anchorApplyIV.setVisibility(View.GONE);
            cancelIBTN.setVisibility(View.GONE);
        } else {
            anchorApplyIV.setVisibility(View.VISIBLE);
            cancelIBTN.setVisibility(View.VISIBLE);
        }

        robSingGifIV.setOnClickListener((ThrottleClickListener) v -> {
            // While already in a room, the user is asked to confirm before being moved to a
            // recommended game-sing room.
            if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                showJoinRoomDialog();
            } else {
                joinRecommendGameSingRoom();
            }
        });

        guessGifIV.setOnClickListener((ThrottleClickListener) v -> {

        });

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rotation only makes sense once rooms are loaded. Before the first load, initData starts
        // the timer itself when the load finishes while resumed.
        if (roomAdapter.getData().size() > 0) {
            startTaskTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTaskTimer();
    }

    private void startTaskTimer() {
        // Cancel any running timer first, so repeated calls from onResume and initData never leave
        // two timers rotating the same list.
        stopTaskTimer();
        // The tick interval equals the whole duration, so each countdown cycle gives one rotation.
        // onFinish restarts the timer, so the list keeps rotating about every four seconds until
        // stopTaskTimer cancels it.
        mTaskTimer = new CountDownTimer(4 * 1000, 4 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int size = roomAdapter.getData().size();
                if (size > 0) {
                    HomeRoomBean firstBean = roomAdapter.getData().get(0);
                    firstBean.setHighlight(false);
                    roomAdapter.setData(0, firstBean);

                    // Read the last item before inserting, because the insert shifts every index.
                    // Example with rooms [A,B,C,D]: A loses its highlight, D is highlighted and
                    // inserted at the front to give [D,A,B,C,D]. The size is then re-read (5), so
                    // the trailing duplicate of D is removed, leaving [D,A,B,C]. With a single
                    // room the same object is unhighlighted, re-highlighted, duplicated and
                    // trimmed back to one item.
                    HomeRoomBean lastBean = roomAdapter.getData().get(size - 1);
                    lastBean.setHighlight(true);
                    roomAdapter.addData(0, lastBean);

                    // Jump to the top so the newly highlighted room stays visible when the list is
                    // capped at 220dp and scrolled down.
                    roomRV.scrollToPosition(0);
                    roomAdapter.removeAt(roomAdapter.getData().size() - 1);
                }
            }

            @Override
            public void onFinish() {
                startTaskTimer();
            }
        }.start();
    }

    private void stopTaskTimer() {
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
    }

    private void initData() {
        // Both requests must succeed before either list is updated. If one fails, an error is
        // toasted and both lists keep their old contents. doFinally stops the pull-to-refresh
        // header on success and on failure alike.
        Single.zip(VoiceRepository.getInstance().getUsers(), VoiceRepository.getInstance().getRooms(), (BiFunction<UsersBean, RoomsBean, Object[]>) (usersBean, roomsBean) -> new Object[]{usersBean, roomsBean}).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> refreshSRL.finishRefresh()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(o -> {
            linkFriendAdapter.setList(Arrays.asList(((UsersBean) o[0]).getUsers()));

            List<HomeRoomBean> list = new ArrayList<>();
            for (RoomsBean.RoomBean roomBean : ((RoomsBean) o[1]).getRooms()) {
                HomeRoomBean bean = new HomeRoomBean();
                bean.setHighlight(false);
                bean.setName(roomBean.getName());
                bean.setOwner(roomBean.getOwner());
                bean.setRoomId(roomBean.getRoomId());
                bean.setTopic(roomBean.getTopic());
                bean.setCover(roomBean.getCover());
                list.add(bean);
            }

            ViewGroup.LayoutParams layoutParams = roomRV.getLayoutParams();

            // More than three rooms caps the list at 220dp so it scrolls inside the header. One to
            // three rooms wrap their content. With no rooms the section is hidden and the previous
            // height is left unchanged.
            if (list.size() > 3) {
                layoutParams.height = SizeUtils.dp2px(220);
                roomLL.setVisibility(View.VISIBLE);
                togetherTV.setVisibility(View.VISIBLE);
            } else if (list.size() == 0) {
                roomLL.setVisibility(View.GONE);
                togetherTV.setVisibility(View.GONE);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                roomLL.setVisibility(View.VISIBLE);
                togetherTV.setVisibility(View.VISIBLE);
            }

            roomRV.setLayoutParams(layoutParams);

            roomAdapter.setList(list);
            // A paused fragment leaves the timer to onResume.
            if (isResumed()) {
                startTaskTimer();
            }

            // Both lists arrive complete in one response, so the footer is put into its
            // no-more-data state instead of offering load-more.
            refreshSRL.finishRefreshWithNoMoreData();
        }, throwable -> CommonUtil.toastThrowable(getContext(), throwable));
    }

    /**
     * 获取用户信息和房间信息
     */
    private void getSelfUserInfo() {
        // The user is fetched from the server rather than from local storage, so the certification
        // check uses the server's state.
        SelfRepository.getInstance().getSelfUserInfoFromServer().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(user -> {
            enterMyRoom(user);
        }, throwable -> CommonUtil.toastThrowable(getContext(), throwable));
    }

    /**
     * 进入我的房间
     */
    private void enterMyRoom(TUser user) {
        // Uncertified users only get the certification dialog, and no room request is made.
        if (!user.getIsCertified()) {
            CertifyDialogManager.getInstance().showDialog(requireActivity());
            return;
        }

        // This request is bound to the activity's lifecycle rather than the fragment's view.
        SelfRepository.getInstance().getSelfVoiceRooms().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY))).subscribe(ownBean -> {
            if (ownBean.getRooms().length == 0) {
                Toasty.normal(requireContext(), getString(R.string.app_mine_own_room_not_exist)).show();
            } else {
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                // Enters the first room whose owner is the local user. If rooms exist but none
                // match, nothing happens and no message is shown.
                for (OwnBean.RoomBean roomBean : ownBean.getRooms()) {
                    if (roomBean.getOwnerId() == selfInfo.getUserId()) {
                        EnterRoomHelper.getInstance().enterRoom(roomBean.getId(), null, requireActivity());
                        break;
                    }
                }

            }
        }, throwable -> CommonUtil.toastThrowable(getContext(), throwable));
    }

    /**
     * 加入推荐房间
     */
    private void joinRoom() {
        VoiceRoomRepository.getInstance().joinRecommendRoom().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(room -> {
            RouterUtil.getInstance().toRoom(requireActivity(), room);
        }, throwable -> CommonUtil.toastThrowable(getContext(), throwable));
    }

    /**
     * 加入推荐的抢唱房间
     */
    private void joinRecommendGameSingRoom() {
        VoiceRoomRepository.getInstance().joinRecommendGameSingRoom().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(room -> {
            RouterUtil.getInstance().toRoom(requireActivity(), room);
        }, throwable -> CommonUtil.toastThrowable(getContext(), throwable));
    }

    private void showJoinRoomDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(requireContext());
        dialog.setTitle(getString(R.string.app_room_please_recharge));
        dialog.setContent(getString(R.string.app_room_exchange_room));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialogView) {
                dialogView.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialogView) {
                // Confirming performs the same join that a tap does when the user is not in any
                // room.
                dialogView.dismiss();
                joinRecommendGameSingRoom();
            }
        });
        dialog.show();
    }
}
