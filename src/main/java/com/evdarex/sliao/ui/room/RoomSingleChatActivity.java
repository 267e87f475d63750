package com.evdarex.sliao.ui.room;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3010;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3012;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.AdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.PacketInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ClipboardUtils;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.blurry.Blurry;

public class RoomSingleChatActivity extends BaseActivity implements
        SendGiftDialog2.RoomGiftDialogListener,
        CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {
    private static final String EXT_CHAT_INFO = "chat_info";
    private static final String FRAGMENT_TAG_SEND_GIFT = "send_gift";
    private static final String FRAGMENT_TAG_RECHARGE = "recharge";

    private ConstraintLayout rootLL;
    private View placeHolderVW;
    private ImageView messageBgIV;
    private ChatLayout chatCL;

    private ChatInfo chatInfo;

    /**
     * Intimacy threshold for voice and video calls. It is null until getUserCall replies, and
     * always null for one's own chat.
     */
    private Double MaxNum;
    /**
     * Last intimacy value returned by polling.
     */
    private double ownerNum = 0d;
    /**
     * Null until getUserType replies. The call branches handle only 0 and 1.
     */
    private Integer userType;
    /**
     * Holds the latest polling subscription. Only its null check is read, to choose the first
     * delay.
     */
    private Disposable callRequirement;

    /**
     * Builds the extras that initBeforeView reads back under EXT_CHAT_INFO.
     */
    public static Bundle createBundle(ChatInfo chatInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXT_CHAT_INFO, chatInfo);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The activity must be started with a bundle from createBundle. getExtras() is not
        // null-checked here.
        chatInfo = (ChatInfo) getIntent().getExtras().getSerializable(EXT_CHAT_INFO);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        setStatusBarDark(false);
        // The transparent window and dialog animation let the previous screen show through, so
        // this activity behaves like a bottom dialog.
        getWindow().setWindowAnimations(R.style.app_dialog_animation);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Keeps the layout resizing when the soft keyboard opens, so the input bar stays visible.
        KeyboardUtils.fixAndroidBug5497(this);

        rootLL = findViewById(R.id.ll_root);
        placeHolderVW = findViewById(R.id.vw_placeholder);
        messageBgIV = findViewById(R.id.iv_message_bg);
        chatCL = findViewById(R.id.cl_chat);

        getUserInfo(chatInfo.getServerId());

        getUserType(chatInfo.getServerId());

        // The placeholder gets whatever height is left above a 510dp chat area, and the listener
        // removes itself so this runs only once. For example, a 2000px root at density 3 leaves
        // 2000 - 1530 = 470px.
        rootLL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = placeHolderVW.getLayoutParams();
                layoutParams.height = rootLL.getHeight() - SizeUtils.dp2px(510f);
                placeHolderVW.setLayoutParams(layoutParams);
                rootLL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Tapping the empty area above the chat panel closes the screen, throttled against
        // repeated taps.
        placeHolderVW.setOnClickListener((ThrottleClickListener) v -> finish());

        chatCL.initDefault();
        chatCL.setChatInfo(chatInfo);
        chatCL.getMessageLayout().setBackgroundColor(ColorUtils.getColor(R.color.transparent));
        chatCL.getTitleBar().setBackgroundResource(R.drawable.app_user_home_lin_bg);
        chatCL.getTitleBar().getRightIcon().setImageResource(R.mipmap.app_club_info_icon);
        chatCL.getTitleBar().getTitleRightImage().setImageResource(R.mipmap.app_private_heart_beat_icon);
        chatCL.getTitleBar().setOnRightClickListener((ThrottleClickListener) v -> {
            ToUserHomeHelper.toUserHome(RoomSingleChatActivity.this, this, this, chatInfo.getServerId());
        });

        chatCL.getInputLayout().addListener(new InputLayoutUI.InputItemListener() {
            @Override
            public void privateSendVoice() {
                if (userType != null) {
                    // Nothing happens while userType or MaxNum is still null. MaxNum stays null
                    // when chatting with oneself, because getUserCall returns early. Below the
                    // threshold only a toast shows it, and at or above it a request starts.
                    if (MaxNum != null && ownerNum >= MaxNum) {
                        switch (userType) {
                            case 0:
                                LoadingManager.getInstance().showLoading();
                                // Voice passes 1 here and video passes 2. The last argument of
                                // toCallVoiceRoom follows the userType branch, 0 or 1.
                                MoLiaoCallRepository.getInstance().apply(chatInfo.getServerId(), 1).flatMap(b ->
                                        UserRepository.getInstance().getUserInfoPreferLocal(chatInfo.getServerId())).observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(() -> LoadingManager.getInstance().hideLoading())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomSingleChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(user -> RouterUtil.getInstance().toCallVoiceRoom(RoomSingleChatActivity.this, user, 1, 0),
                                                com.evdarex.uikit.util.CommonUtil::toastThrowable);
                                break;
                            case 1:
                                LoadingManager.getInstance().showLoading();
                                MoLiaoMatchRepository.getInstance().start(1).flatMap(b ->
                                        UserRepository.getInstance().getUserInfoPreferLocal(chatInfo.getServerId())).observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(() -> LoadingManager.getInstance().hideLoading())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomSingleChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(user -> RouterUtil.getInstance().toCallVoiceRoom(RoomSingleChatActivity.this, user, 1, 1),
                                                com.evdarex.uikit.util.CommonUtil::toastThrowable);
                                break;
                            default:
                                CommonUtil.debugThrow("Wrong user type: " + userType);
                                break;
                        }
                    } else if (MaxNum != null) {
                        Toasty.normal(RoomSingleChatActivity.this, String.format(Locale.getDefault(), getString(R.string.app_user_home_user_link_voice_and_video), MaxNum)).show();
                    }
                }
            }

            @Override
            public void privateSendVideo() {
                if (userType != null) {
                    if (MaxNum != null && ownerNum >= MaxNum) {
                        switch (userType) {
                            case 0:
                                LoadingManager.getInstance().showLoading();
                                MoLiaoCallRepository.getInstance().apply(chatInfo.getServerId(), 2).flatMap(b ->
                                        UserRepository.getInstance().getUserInfoPreferLocal(chatInfo.getServerId())).observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(() -> LoadingManager.getInstance().hideLoading())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomSingleChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(user -> RouterUtil.getInstance().toCallVideoRoom(RoomSingleChatActivity.this, user, 1, 0),
                                                com.evdarex.uikit.util.CommonUtil::toastThrowable);
                                break;
                            case 1:
                                LoadingManager.getInstance().showLoading();
                                MoLiaoMatchRepository.getInstance().start(2).flatMap(b ->
                                        UserRepository.getInstance().getUserInfoPreferLocal(chatInfo.getServerId())).observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(() -> LoadingManager.getInstance().hideLoading())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomSingleChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(user -> RouterUtil.getInstance().toCallVideoRoom(RoomSingleChatActivity.this, user, 1, 1),
                                                com.evdarex.uikit.util.CommonUtil::toastThrowable);
                                break;
                            default:
                                CommonUtil.debugThrow("Wrong user type: " + userType);
                                break;
                        }
                    } else if (MaxNum != null) {
                        Toasty.normal(RoomSingleChatActivity.this, String.format(Locale.getDefault(), getString(R.string.app_user_home_user_link_voice_and_video), MaxNum)).show();
                    }
                }
            }

            @Override
            public void privateGame() {

            }

            @Override
            public void privateSendGift() {
                showGiftDialog();
            }

            @Override
            public void privateSendRed() {

            }
        });
        chatCL.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // copy plain text messages to the clipboard
                if (messageInfo.getMsgType() == 0) {
                    ClipboardUtils.copyText(messageInfo.getTimMessage().getTextElem().getText());

                    Toasty.normal(RoomSingleChatActivity.this, getString(R.string.app_common_copy_success)).show();
                }
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // Message senders carry IM ids, which are converted to server ids before opening
                // the profile.
                ToUserHomeHelper.toUserHome(RoomSingleChatActivity.this, RoomSingleChatActivity.this, RoomSingleChatActivity.this, IDConverterUtil.getServerIdByIMId(messageInfo.getFromUser()));
            }

            @Override
            public void clickGameRedPacketDetail(AdventurePacketInfoBean adventurePacketInfo, long redPktId) {

            }

            @Override
            public void clickRedPacketDetail(PacketInfoBean packetInfo, long redPktId) {

            }

            @Override
            public void onRedPackedUserIconClick(long userId) {
            }

            @Override
            public void onShareRoomClick(View view, int position, Type3010.DataBean.RoomBean data) {
                EnterRoomHelper.getInstance().enterRoom(data
                                .getId(), null,
                        RoomSingleChatActivity.this);
            }

            @Override
            public void onPrivateActivityClick(View view, int position, Type3012.DataBean.PartyBean data) {

                RouterUtil.getInstance().toActivityDetail(RoomSingleChatActivity.this, data.getId());
            }
        });

        getUserCall();
    }

    private void getUserInfo(long userId) {
        UserRepository.getInstance().getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(user -> {
                            // The partner's portrait is shown as a blurred chat background, with
                            // radius 4, sampling 8 and a 500 ms fade.
                            ImageUtil.getInstance().loadBlurryBackground(RoomSingleChatActivity.this, user.getPortrait(), messageBgIV, 0,
                                    bitmap -> Blurry.with(this).radius(4).sampling(8).animate(500).from(bitmap).into(messageBgIV));
                        }
                        , e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(RoomSingleChatActivity.this, e));
    }

    private void getUserType(long userId) {
        MoLiaoRepository.getInstance().getUserType(Collections.singletonList(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // Only one id is requested, so only the first entry is read.
                    userType = bean.getUsers()[0].getType();
                }, e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(RoomSingleChatActivity.this, e));
    }

    // polls the intimacy with the chat partner, every 3 seconds after the first request
    private void getUserIntimacy() {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Chatting with oneself skips polling, so ownerNum stays 0 and the input actions are never
        // updated here.
        if (chatInfo.getServerId() == user.getUserId()) {
            return;
        }
        // The delay is 0 only on the first call, while callRequirement is still null, and 3
        // seconds on every later call, including later onResume calls. The chain does not repeat
        // on its own; the success handler calls this method again, so one error ends polling until
        // the next onResume.
        callRequirement = MoLiaoRepository.getInstance().getUserIntimacy(Collections.singletonList(chatInfo.getServerId()))
                .delay(null == callRequirement ? 0 : 3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    // One id was requested, so the first entry belongs to the chat partner.
                    IntimacyBean.UserBean userBean = bean.getUsers()[0];
                    // Without a loaded threshold both actions get false. Otherwise the second
                    // argument is true once intimacy reaches MaxNum.
                    if (MaxNum != null) {
                        chatCL.getInputLayout().disableSendVideoAction(false, userBean.getIntimacy() >= MaxNum);
                        chatCL.getInputLayout().disableSendVoiceAction(false, userBean.getIntimacy() >= MaxNum);
                    } else {
                        chatCL.getInputLayout().disableSendVideoAction(false, false);
                        chatCL.getInputLayout().disableSendVoiceAction(false, false);
                    }

                    chatCL.getTitleBar().getTitleRightTxt().setText(String.valueOf(userBean.getIntimacy()));

                    // ownerNum starts at 0, so until the first reply arrives the voice and video
                    // checks compare 0 against MaxNum. For example, with MaxNum 10 the user gets
                    // the threshold toast.
                    ownerNum = userBean.getIntimacy();
                    getUserIntimacy();
                }, e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));
    }

    private void getUserCall() {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Same self check as the polling, which leaves MaxNum null and turns off both call
        // buttons.
        if (chatInfo.getServerId() == user.getUserId()) {
            return;
        }
        MoLiaoRepository.getInstance().getUserCallRequirement(chatInfo.getServerId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    MaxNum = bean.getIntimacy();
                }, e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_single_chat;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserIntimacy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaves the chat session when the view is torn down.
        chatCL.exitChat();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the dialog exit animation replaces the default
        // transition.
        overridePendingTransition(R.anim.app_dialog_enter, R.anim.app_dialog_exit);
    }

    private void showGiftDialog() {
        // The tag check stops repeated taps from stacking dialogs. showNow commits at once, so the
        // next lookup already finds it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT) == null) {
            SendGiftDialog2.newInstance(1, null, chatInfo.getServerId(), false)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT);
        }
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean data) {

    }

    @Override
    public void giftDialogNotEnoughMoney() {
        showRechargeDialog();
    }

    private void showRechargeDialog() {
        // Same tag guard as the gift dialog.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE) == null) {
            CommonWhiteDialogFragment fragment = CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_room_please_recharge), getString(R.string.app_room_please_recharge_context), getString(R.string.app_room_please_recharge_confirm), null, null);
            fragment.showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {
        final String tag = fragment.getTag();
        // Only the recharge dialog reports here. Any other tag throws an Error, so a new dialog
        // using this listener needs its own case.
        switch (tag) {
            case FRAGMENT_TAG_RECHARGE:
                break;
            default:
                throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        final String tag = fragment.getTag();
        // Confirming the recharge dialog opens the recharge page; cancelling does nothing.
        switch (tag) {
            case FRAGMENT_TAG_RECHARGE:
                RouterUtil.getInstance().toMineRecharge(RoomSingleChatActivity.this);
                break;
            default:
                throw new Error("Wrong common white dialog tag: " + tag);
        }
    }
}
