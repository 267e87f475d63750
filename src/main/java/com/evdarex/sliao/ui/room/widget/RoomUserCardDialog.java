package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserInfoBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.SingRoomActivity;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

/**
 * 房间用户卡片弹窗
 */
public class RoomUserCardDialog extends DialogFragment implements ThrottleClickListener {
    private static final String TAG = RoomUserCardDialog.class.getSimpleName();
    private static final String ARG_UID = "arg_uid";
    private static final String ARG_IS_HOST_OR_BROADCASTER = "arg_is_host_or_broadcaster";
    private static final String ARG_SELF_ROLE = "arg_self_role";
    private static final String ARG_IS_SELF_HOST = "arg_is_self_host";
    private static final String ARG_IS_GAME = "arg_is_game";

    private TextView reportTV;
    private ImageView avatarIV;
    private ImageView sexIV;
    private TextView nameTV;
    private TextView idTV;
    private TextView signTV;
    private ImageView levelIV;
    private ImageView charmLevelIV;
    private TextView focusTV;
    private TextView itSheTV;

    private LinearLayout manageLL;
    private Button micBanBTN;
    private Button micKickBTN;
    private Button chatBanBTN;
    private Button addBlackBTN;
    private View line1View;
    private View line3View;

    private boolean isMicBan;
    private boolean isChatBan;
    private boolean isBlack;
    private boolean isFocused;

    private TextView chatTV;
    private TextView giftTV;
    private LinearLayout interactiveLL;

    private RoomUserCardDialogListener mListener;

    private boolean isGame;

    public RoomUserCardDialog() {
    }

    /**
     * The values are kept in the arguments Bundle so they are restored if the fragment is
     * recreated.
     */
    public static RoomUserCardDialog newInstance(long uid, boolean isHostOrBroadcaster, int selfRole, boolean isSelfHost, boolean isGame) {
        RoomUserCardDialog fragment = new RoomUserCardDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_UID, uid);
        args.putBoolean(ARG_IS_HOST_OR_BROADCASTER, isHostOrBroadcaster);
        args.putInt(ARG_SELF_ROLE, selfRole);
        args.putBoolean(ARG_IS_SELF_HOST, isSelfHost);
        args.putBoolean(ARG_IS_GAME, isGame);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.app_dialog_room_user_card, container);
        reportTV = mView.findViewById(R.id.tv_report);
        avatarIV = mView.findViewById(R.id.iv_avatar);
        sexIV = mView.findViewById(R.id.iv_sex);
        nameTV = mView.findViewById(R.id.tv_name);
        idTV = mView.findViewById(R.id.tv_id);
        signTV = mView.findViewById(R.id.tv_sign);
        levelIV = mView.findViewById(R.id.iv_wealth_level);
        charmLevelIV = mView.findViewById(R.id.iv_charmc_level);
        focusTV = mView.findViewById(R.id.tv_focus);
        itSheTV = mView.findViewById(R.id.tv_it_she);
        chatTV = mView.findViewById(R.id.tv_chat);
        giftTV = mView.findViewById(R.id.tv_gift);
        //房间管理按钮区域
        manageLL = mView.findViewById(R.id.ll_manage);
        interactiveLL = mView.findViewById(R.id.ll_interactive);
        micBanBTN = mView.findViewById(R.id.btn_mic_ban);
        micKickBTN = mView.findViewById(R.id.btn_mic_kick);
        chatBanBTN = mView.findViewById(R.id.btn_chat_ban);
        addBlackBTN = mView.findViewById(R.id.btn_add_black);
        line1View = mView.findViewById(R.id.line1);
        line3View = mView.findViewById(R.id.line3);

        reportTV.setOnClickListener(this);
        avatarIV.setOnClickListener(this);
        focusTV.setOnClickListener(this);
        itSheTV.setOnClickListener(this);
        chatTV.setOnClickListener(this);
        giftTV.setOnClickListener(this);
        micBanBTN.setOnClickListener(this);
        micKickBTN.setOnClickListener(this);
        chatBanBTN.setOnClickListener(this);
        addBlackBTN.setOnClickListener(this);

        Bundle arguments = getArguments();
        // getArguments is used without a null check, so instances must come from newInstance.
        long uid = arguments.getLong(ARG_UID);
        isGame = arguments.getBoolean(ARG_IS_GAME);
        //默认隐藏性别和管理按钮区域（有权限再显示，看下面）
        sexIV.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the manage area's space reserved, so the card's height
        // does not jump when permissions arrive.
        manageLL.setVisibility(View.INVISIBLE);

        UserRepository.getInstance().getUserInfosFromServer(Collections.singletonList(uid))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(users -> updateUserInfo(users.get(0)), e -> CommonUtil.toastThrowable(requireContext(), e));

        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();

        // On one's own card, reporting is hidden. Follow, chat and @ are disabled and greyed with
        // the same #999999 used for the followed state.
        if (selfInfo.getUserId() == uid) {//如果卡片是本人，隐藏举报，关注、私信和@置灰
            reportTV.setVisibility(View.GONE);

            focusTV.setEnabled(false);
            focusTV.setTextColor(Color.parseColor("#999999"));

            chatTV.setEnabled(false);
            chatTV.setTextColor(Color.parseColor("#999999"));

            itSheTV.setEnabled(false);
            itSheTV.setTextColor(Color.parseColor("#999999"));
        } else {
            reportTV.setVisibility(View.VISIBLE);
        }

        //如果查看的用户非自己，处理权限问题
        if (selfInfo.getUserId() != uid) {
            //判断当前是否静麦和禁言：
            VoiceRoomRepository.getInstance().getRoomUserInfo(Collections.singletonList(uid))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(info -> {
                        //处理静麦和禁言按钮文字更新
                        UserInfoBean.UserBean user = info.getUsers()[0];
                        isMicBan = user.getIsMicBan();
                        isChatBan = user.getIsChatBan();
                        isBlack = user.getIsBlack();
                        //根据自己的角色决定是否显示管理区域
                        int selfRole = arguments.getInt(ARG_SELF_ROLE);
                        if (isGame) {//游戏里
                            // In game mode a selfRole of 2 never gets the manage area. Being the
                            // room owner does not matter here, unlike the normal room branch.
                            if (selfRole != 2) {
                                //查看当前演唱状态
                                VoiceRoomGameSingDetailBean singDetail = ((SingRoomActivity) requireActivity()).getViewModel().getSingDetail();
                                if (singDetail != null) {
                                    int state = singDetail.getState();
                                    // Only states 1 and 2 show the manage area in game mode. Mic
                                    // ban, chat ban and both separators are removed, leaving mic
                                    // kick and add-black.
                                    if (state == 1 || state == 2) {
                                        manageLL.setVisibility(View.VISIBLE);
                                        micBanBTN.setVisibility(View.GONE);
                                        //禁言和分隔线隐藏
                                        chatBanBTN.setVisibility(View.GONE);
                                        line1View.setVisibility(View.GONE);
                                        line3View.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {//普通房间里原逻辑
                            // In a normal room, the owner or any role other than 2 may manage. Mic
                            // controls also require the target to be host or broadcaster.
                            if (arguments.getBoolean(ARG_IS_SELF_HOST) || selfRole != 2) {//房主或对应角色可管理
                                manageLL.setVisibility(View.VISIBLE);
                                if (arguments.getBoolean(ARG_IS_HOST_OR_BROADCASTER)) {
                                    //显示麦位管理按钮
                                    micBanBTN.setVisibility(View.VISIBLE);
                                    micKickBTN.setVisibility(View.VISIBLE);
                                    line1View.setVisibility(View.VISIBLE);
                                    line3View.setVisibility(View.VISIBLE);
                                    // The button text shows the action a click will take, based on
                                    // the current isMicBan.
                                    micBanBTN.setText(getString(isMicBan ? R.string.app_room_dialog_user_card_mic_unban : R.string.app_room_dialog_user_card_mic_ban));
                                } else {
                                    micBanBTN.setVisibility(View.GONE);
                                    micKickBTN.setVisibility(View.GONE);
                                    line1View.setVisibility(View.GONE);
                                    line3View.setVisibility(View.GONE);
                                }
                                // The chat-ban text is set for every manager, whether or not the
                                // mic buttons are shown.
                                chatBanBTN.setText(getString(isChatBan ? R.string.app_room_dialog_user_card_chat_unban : R.string.app_room_dialog_user_card_chat_ban));
                            }
                        }
                    }, e -> CommonUtil.toastThrowable(requireContext(), e));

            //判断是否关注
            SelfRepository.getInstance().isFocus(Collections.singletonList(uid))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(focuses -> {
                        // There is one uid in the request, so only index 0 is read.
                        isFocused = focuses.getFocuses()[0].getIsFocus();
                        focusTV.setText(isFocused ? R.string.app_mine_focus_successful : R.string.app_mine_follow);
                        focusTV.setTextColor(Color.parseColor(isFocused ? "#999999" : "#333333"));
                    }, e -> CommonUtil.toastThrowable(requireContext(), e));
        }
        return mView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host context must implement RoomUserCardDialogListener. Otherwise attach fails
            // with a message naming the context.
            mListener = (RoomUserCardDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomUserCardDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so styling is applied here. It is a fixed 260dp
        // wide, wraps its height and has no background dim.
        Window dialogWindow = Objects.requireNonNull(getDialog()).getWindow();
        dialogWindow.setWindowAnimations(R.style.app_dialog_animation);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (null != lp) {
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.width = SizeUtils.dp2px(260);
            lp.dimAmount = 0f;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        Bundle arguments = getArguments();
        long uid = arguments.getLong(ARG_UID);
        switch (v.getId()) {
            case R.id.tv_report:
                // The dialog is dismissed before navigating so it is not left over the report
                // screen.
                dismiss();
                RouterUtil.getInstance().toReport(requireActivity(), uid);
                break;
            case R.id.iv_avatar:
                dismiss();
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), requireActivity(), uid);
                break;
            case R.id.tv_focus:
                // Unfollowing is handed to the listener instead of being done here. setFocused
                // runs the same toggle as a direct follow.
                if (isFocused) {
                    mListener.roomUserCardDialogFocus();
                } else {
                    roFocuse();
                }
                break;
            case R.id.tv_gift:
                mListener.roomUserCardDialogGift(uid);
                break;
            case R.id.tv_it_she:
                // The name is read from the TextView. Before user info loads it holds whatever
                // text the layout declares.
                mListener.roomUserCardDialogItTa(nameTV.getText().toString().trim());
                break;
            case R.id.tv_chat:
                LoadingManager.getInstance().showLoading();
                //先从本地获取，没有再从后台拉取详细，作为私聊房间的标题
                UserRepository.getInstance().getUserInfoPreferLocal(uid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            dismiss();
                            LoadingManager.getInstance().hideLoading();
                        })
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(user -> RouterUtil.getInstance().toRoomSingleChat(requireActivity(),
                                uid, IDConverterUtil.getIMIdByServerId(uid), user.getShowName()),
                                e -> CommonUtil.toastThrowable(requireContext(), e));
                break;
            case R.id.btn_mic_ban:
                // isMicBan comes from the room-user request and stays false until it returns. A
                // click before then always sends a ban.
                if (isMicBan) {
                    mListener.roomUserCardDialogMicUnban(uid);
                } else {
                    mListener.roomUserCardDialogMicBan(uid);
                }
                break;
            case R.id.btn_mic_kick:
                mListener.roomUserCardDialogMicKick(uid);
                break;
            case R.id.btn_chat_ban:
                // isChatBan follows the same rule as isMicBan: false until the room-user request
                // returns.
                if (isChatBan) {
                    mListener.roomUserCardDialogChatUnban(uid);
                } else {
                    mListener.roomUserCardDialogChatBan(uid);
                }
                break;
            case R.id.btn_add_black:
                mListener.roomUserCardDialogRoomKick(uid);
                break;
        }
    }

    /**
     * 切换关注状态
     */
    public void setFocused() {
        roFocuse();
    }

    /**
     * 更新基本信息
     */
    private void updateUserInfo(TUser user) {
        // A null user leaves every field at its layout default, with the sex icon hidden.
        if (user == null) {
            return;
        }
        // The avatar is loaded at 300x210 dp, with app_tx_moren as its default image.
        ImageUtil.getInstance()
                .loadImage(requireContext(), user.getPortrait(), avatarIV,
                        R.mipmap.app_tx_moren, SizeUtils.dp2px(300), SizeUtils.dp2px(210));
        // Gender 0 shows app_icon_sex_nv, 1 shows app_icon_sex_nan and 2 hides the icon. Any other
        // value is logged, and the icon keeps its current visibility (hidden by default).
        switch (user.getGender()) {
            case 0:
                sexIV.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_icon_sex_nv, sexIV);
                break;
            case 1:
                sexIV.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_icon_sex_nan, sexIV);
                break;
            case 2:
                sexIV.setVisibility(View.GONE);
                break;
            default:
                Log.e(TAG, "Wrong gender: " + user.getGender());
                break;
        }
        nameTV.setText(user.getShowName());
        // chatNo is shown when it is non-empty. Otherwise the numeric userId is shown, e.g. chatNo
        // "" with userId 1024 shows "1024" in the app_mine_id format.
        idTV.setText(String.format(Locale.getDefault(), getString(R.string.app_mine_id),
                TextUtils.isEmpty(user.getChatNo()) ? String.valueOf(user.getUserId()) : user.getChatNo()));
        ImageUtil.getInstance().loadImageLocal(requireContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(user.getCharmLvl()), charmLevelIV);
        ImageUtil.getInstance().loadImageLocal(requireContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(user.getLevel()), levelIV);
        // An empty or null sign shows the app_user_home_sign_no text instead.
        signTV.setText(TextUtils.isEmpty(user.getSign()) ? getString(R.string.app_user_home_sign_no) : user.getSign());
    }

    private void roFocuse() {
        // The flag is flipped before the request so the success callback already sees the new
        // state. The value sent is 0 when the new state is followed and 1 when it is unfollowed.
        isFocused = !isFocused;
        SelfRepository.getInstance().focus(getArguments().getLong(ARG_UID), !isFocused ? 1 : 0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(b -> {
                    // A toast appears only after a successful follow. Unfollowing just updates the
                    // text and colour.
                    focusTV.setText(isFocused ? R.string.app_mine_focus_successful : R.string.app_mine_follow);
                    focusTV.setTextColor(Color.parseColor(isFocused ? "#999999" : "#333333"));
                    if (isFocused) {
                        Toasty.normal(requireActivity(), R.string.app_mine_focus_successful).show();
                    }
                }, e -> {
                    isFocused = !isFocused;
                    CommonUtil.toastThrowable(requireContext(), e);
                });
    }

    public interface RoomUserCardDialogListener {
        void roomUserCardDialogMicBan(long userId);

        void roomUserCardDialogMicUnban(long userId);

        void roomUserCardDialogMicKick(long userId);

        void roomUserCardDialogChatBan(long userId);

        void roomUserCardDialogChatUnban(long userId);

        void roomUserCardDialogRoomKick(long userId);

        void roomUserCardDialogFocus();

        void roomUserCardDialogGift(long userId);

        void roomUserCardDialogItTa(String userName);
    }
}
