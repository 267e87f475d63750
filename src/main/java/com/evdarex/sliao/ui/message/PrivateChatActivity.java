package com.evdarex.sliao.ui.message;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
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
import com.evdarex.sliao.ui.room.games.box.RoomBoxCreateDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxNoticeDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxOpenRecordDialog;
import com.evdarex.sliao.ui.room.model.beans.RoomBannerBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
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
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.blurry.Blurry;

/**
 * One-to-one chat screen with a user, whose id comes from createBundle. It also hosts the gift,
 * treasure-box and recharge dialogs and receives their callbacks. Voice and video calls are
 * allowed only once the polled intimacy reaches the user's call threshold.
 */
public class PrivateChatActivity extends BaseActivity
        implements SendGiftDialog2.RoomGiftDialogListener,
        CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener,
        RoomBoxDialog.RoomBoxDialogListener,
        RoomBoxCreateDialog.RoomBoxCreateDialogListener{

    /**
     * Written by createBundle and read back in onViewCreated. If the key is missing, getLong
     * yields 0.
     */
    private static final String EXT_CHAT_USER_ID="chat_user_id";
    private static final String FRAGMENT_TAG_SEND_GIFT = "send_gift";
    private static final String FRAGMENT_TAG_RECHARGE = "recharge";
    private static final String FRAGMENT_TAG_BOX = "box";
    private static final String FRAGMENT_TAG_BOX_CREATE = "box_create";
    private static final String FRAGMENT_TAG_BOX_RECORD = "box_record";
    private static final String FRAGMENT_TAG_BOX_NOTICE = "box_notice";
    private long userId;
    private ChatLayout mChatLayout;
    private Integer userType;
    private ImageView messageBgIV;
    /**
     * Intimacy needed before voice or video is allowed. It stays null until getUserCall returns,
     * and while null both call buttons do nothing, not even show the toast.
     */
    private Double MaxNum;
    /**
     * Latest polled intimacy. It starts at 0, so before the first poll result the gate passes only
     * if the threshold is 0 or less.
     */
    private double ownerNum=0;
    /**
     * The running intimacy poll. Null means no poll is active, and getUserIntimacy also reads it
     * to choose the delay.
     */
    private Disposable callRequirement;
    private Banner<RoomBannerBean,BannerImageAdapter<RoomBannerBean>> gamesBN;
    private CircleIndicator circleIndicator;

    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_CHAT_USER_ID, userId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_private_chat;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);

        // Keeps the chat input visible when the soft keyboard opens.
        KeyboardUtils.fixAndroidBug5497(this);
        mChatLayout = findViewById(R.id.cl_chat);
        messageBgIV = findViewById(R.id.iv_message_bg);
        gamesBN = findViewById(R.id.bn_games);
        circleIndicator = findViewById(R.id.circle_indicator);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no peer to chat with, so the screen closes.
        if (extras == null) {
            finish();
            return;
        }
        this.userId = extras.getLong(EXT_CHAT_USER_ID);
        // Both results are delivered through the main-thread scheduler, so they arrive after this
        // method returns and after initDefault has run.
        getUserInfo(userId);
        getUserType(userId);
        mChatLayout.initDefault();
        mChatLayout.getMessageLayout().setBackgroundColor(ColorUtils.getColor(R.color.transparent));
        mChatLayout.getTitleBar().getRightIcon().setImageResource(R.mipmap.app_club_info_icon);
        mChatLayout.getTitleBar().getTitleRightImage().setImageResource(R.mipmap.app_private_heart_beat_icon);
        mChatLayout.getTitleBar().setOnRightClickListener((ThrottleClickListener) v -> ToUserHomeHelper.toUserHome(this,this,this,userId));
        mChatLayout.getInputLayout().addListener(new InputLayoutUI.InputItemListener(){

            @Override
            public void privateSendGift() {
                showGiftDialog();
            }

            @Override
            public void privateSendRed() {

            }

            @Override
            public void privateGame() {

            }

            @Override
            public void privateSendVideo() {
                // Silently ignored until getUserType has answered.
                if (userType==null){return;}
                // Example: threshold 10 and intimacy 12 starts the call. Intimacy 7 shows the
                // toast with 10 instead.
                if (MaxNum!=null&&ownerNum>=MaxNum) {
                switch (userType) {
                    case 0: {
                        //call
                        LoadingManager.getInstance().showLoading();
                        // Calls this user directly. The mode is 2 here and 1 on the voice path.
                        // The follow-up user lookup supplies the profile the call screen needs.
                        MoLiaoCallRepository.getInstance()
                                .apply(userId, 2)
                                .flatMap(b -> UserRepository.getInstance().getUserInfoPreferLocal(userId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PrivateChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(user -> {
                                    // The last argument is 0 on the direct-call path and 1 on the
                                    // match path.
                                    RouterUtil.getInstance().toCallVideoRoom(PrivateChatActivity.this,user,1,0);
                                }, com.evdarex.uikit.util.CommonUtil::toastThrowable);
                        break;
                    }
                    case 1: {
                        //match video
                        LoadingManager.getInstance().showLoading();
                        // Type-1 users start a match instead of calling this user, but the call
                        // screen still opens with this user's profile.
                        MoLiaoMatchRepository.getInstance()
                                .start(2)
                                .flatMap(b -> UserRepository.getInstance().getUserInfoPreferLocal(userId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PrivateChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(user -> {
                                    RouterUtil.getInstance().toCallVideoRoom(PrivateChatActivity.this,user,1,1);
                                }, com.evdarex.uikit.util.CommonUtil::toastThrowable);
                        break;
                    }
                    default: {
                        CommonUtil.debugThrow("Wrong user type: " + userType);
                        break;
                    }
                }
                }else {
                    if (MaxNum!=null) {
                        Toasty.normal(PrivateChatActivity.this, String.format(Locale.getDefault(), getString(R.string.app_user_home_user_link_voice_and_video), MaxNum)).show();
                    }
                }
            }

            @Override
            public void privateSendVoice() {
                if (userType==null){return;}
                // Same gate and branches as video, using mode 1 and the voice call screen.
                if (MaxNum!=null&&ownerNum>=MaxNum) {
                  switch (userType) {
                    case 0: {
                        //call
                        LoadingManager.getInstance().showLoading();
                        MoLiaoCallRepository.getInstance()
                                .apply(userId, 1)
                                .flatMap(b -> UserRepository.getInstance().getUserInfoPreferLocal(userId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PrivateChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(user -> {
                                    RouterUtil.getInstance().toCallVoiceRoom(PrivateChatActivity.this,user,1,0);
                                }, com.evdarex.uikit.util.CommonUtil::toastThrowable);
                        break;
                    }
                    case 1: {
                        //match voice
                        LoadingManager.getInstance().showLoading();
                        MoLiaoMatchRepository.getInstance()
                                .start(1)
                                .flatMap(b -> UserRepository.getInstance().getUserInfoPreferLocal(userId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PrivateChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(user -> {
                                    RouterUtil.getInstance().toCallVoiceRoom(PrivateChatActivity.this,user,1,1);
                                }, com.evdarex.uikit.util.CommonUtil::toastThrowable);
                        break;
                    }
                    default: {
                        CommonUtil.debugThrow("Wrong user type: " + userType);
                        break;
                    }
                }
                }else{
                    if (MaxNum!=null) {
                        Toasty.normal(PrivateChatActivity.this, String.format(Locale.getDefault(), getString(R.string.app_user_home_user_link_voice_and_video), MaxNum)).show();
                    }
                }

            }
        });
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // text message
                if (messageInfo.getMsgType() == 0) {
                    // Only text messages are copied. Other message types ignore a long press.
                    ClipboardUtils.copyText(messageInfo.getTimMessage().getTextElem().getText());
                    Toasty.normal(PrivateChatActivity.this, getString(R.string.app_common_copy_success)).show();
                }
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // Message senders carry IM ids, which must be mapped back to server ids for the
                // profile screen.
                ToUserHomeHelper.toUserHome(PrivateChatActivity.this,PrivateChatActivity.this,PrivateChatActivity.this, IDConverterUtil.getServerIdByIMId(messageInfo.getFromUser()));
            }

            @Override
            public void onShareRoomClick(View view, int position, Type3010.DataBean.RoomBean type3010) {
                EnterRoomHelper.getInstance().enterRoom(type3010.getId(),null,PrivateChatActivity.this);
            }

            @Override
            public void onPrivateActivityClick(View view, int position, Type3012.DataBean.PartyBean type3012) {
                RouterUtil.getInstance().toActivityDetail(PrivateChatActivity.this,type3012.getId());
            }

            @Override
            public void clickRedPacketDetail(PacketInfoBean packetInfoBean, long packetId) {

            }

            @Override
            public void clickGameRedPacketDetail(AdventurePacketInfoBean packetInfoBean, long packetId) {

            }

            @Override
            public void onRedPackedUserIconClick(long userid) {
            }
        });
        gamesBN.setAdapter(new BannerImageAdapter<RoomBannerBean>(RoomBannerBean.getBannerData()) {
            @Override
            public void onBindView(BannerImageHolder holder, RoomBannerBean data, int position, int size) {
                ImageUtil.getInstance().loadImageLocal(PrivateChatActivity.this,data.getImageRes(),holder.imageView);
            }
        },true)
                .addBannerLifecycleObserver(this)
                .setOrientation(Banner.HORIZONTAL)
                .setIndicator(circleIndicator,false)
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorWidth(SizeUtils.dp2px(4),SizeUtils.dp2px(4))
                .setOnBannerListener((OnBannerListener<RoomBannerBean>) (data, position) -> {
                    // Position indexes the list from RoomBannerBean.getBannerData(), so reordering
                    // that list changes which action each slide opens.
                    switch (position) {
                        case 0:
                            RouterUtil.getInstance().toRoomGoldenEgg(this,false);
                            break;
                        case 1:
                            showBoxDialog();
                            break;
                        default:
                            break;
                    }
                });

        getUserCall();
    }
    private void getUserIntimacy(){
        // No intimacy exists with oneself, so no poll is started on one's own chat.
        if (userId == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
            return;
        }
        // polls the intimacy: immediately on first call, then every 3 seconds
        callRequirement = MoLiaoRepository.getInstance()
                .getUserIntimacy(Collections.singletonList(userId))
                .delay(callRequirement==null ? 0 : 3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    // Assumes the response holds the requested user at index 0.
                    IntimacyBean.UserBean ownerBean = bean.getUsers()[0];
                    if (MaxNum!=null) {
                        // The second argument turns true once intimacy reaches the threshold.
                        // Without a threshold it stays false.
                        mChatLayout.getInputLayout().disableSendVideoAction(false, ownerBean.getIntimacy() >= MaxNum);
                        mChatLayout.getInputLayout().disableSendVoiceAction(false, ownerBean.getIntimacy() >= MaxNum);
                    }else{
                        mChatLayout.getInputLayout().disableSendVideoAction(false, false);
                        mChatLayout.getInputLayout().disableSendVoiceAction(false, false);
                    }
                    mChatLayout.getTitleBar().getTitleRightTxt().setText(String.valueOf(ownerBean.getIntimacy()));
                    ownerNum=ownerBean.getIntimacy();
                    // Schedules the next round. By now the field is set, so that round waits 3
                    // seconds.
                    getUserIntimacy();
                }, e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));
    }
    private void getUserCall(){
        // Same self check as getUserIntimacy, so a self chat never gets a threshold.
        if (userId == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
            return;
        }
        MoLiaoRepository.getInstance()
                .getUserCallRequirement(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    // Fetched once per screen. Until it arrives, the call buttons stay inert.
                    MaxNum=bean.getIntimacy();
                }, e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));
    }
    private void getUserInfo(long userId) {
        UserRepository.getInstance()
                .getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(user -> {
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setServerId(user.getUserId());
                    // The chat layout addresses the conversation by IM id, and the server id is
                    // kept beside it for lookups.
                    chatInfo.setId(IDConverterUtil.getIMIdByServerId(user.getUserId()));
                    chatInfo.setChatName(user.getNickName());
                    // one-to-one chat
                    chatInfo.setType(1);
                    mChatLayout.setChatInfo(chatInfo);
                    ImageUtil.getInstance().loadBlurryBackground(this, user.getPortrait(), messageBgIV, 0, bitmap -> Blurry.with(PrivateChatActivity.this).radius(4).sampling(8).animate(500).from(bitmap).into(messageBgIV));
                },e->com.evdarex.uikit.util.CommonUtil.toastThrowable(this,e));
    }

    private void getUserType(long userId) {
        MoLiaoRepository.getInstance()
                .getUserType(Collections.singletonList(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean->{
                    // Assumes the response holds the requested user at index 0. Any type other
                    // than 0 or 1 is rejected when a call is attempted.
                    userType=bean.getUsers()[0].getType();
                },e->com.evdarex.uikit.util.CommonUtil.toastThrowable(this,e));
    }
    @Override
    protected void onResume() {
        super.onResume();
        getUserIntimacy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops polling while hidden. Setting the field to null makes onResume restart with zero
        // delay.
        if (callRequirement!=null){
            callRequirement.dispose();
            callRequirement=null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //离开聊天界面
        mChatLayout.exitChat();
    }

    private void showGiftDialog() {
        // The tag check stops a double tap from stacking two gift dialogs. showNow commits at
        // once, so the tag is visible to the next tap.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT);
        if (fragment != null) {
            return;
        }
        SendGiftDialog2.newInstance(1, null, userId, false)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT);
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean gift) {

    }

    @Override
    public void giftDialogNotEnoughMoney() {
        showRechargeDialog();
    }

    private void showBoxDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX) == null) {
            RoomBoxDialog.newInstance(true)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX);
        }
    }

    @Override
    public void roomBoxDialogCreate() {
        showBoxCreateDialog();
    }

    @Override
    public void roomBoxDialogRecord(RoomGameBoxLogBean boxLog) {
        showBoxRecordDialog(boxLog);
    }

    @Override
    public void roomBoxDialogNotice() {
        showBoxNoticeDialog();
    }

    @Override
    public void roomBoxDialogNotEnoughMoney() {
        showRechargeDialog();
    }

    private void showBoxCreateDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_CREATE) == null) {
            RoomBoxCreateDialog.newInstance(true)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX_CREATE);
        }
    }

    @Override
    public void roomBoxCreateDialogSuccess() {
        // Tells an open box dialog that a box was created. If it was closed meanwhile, nothing
        // happens.
        RoomBoxDialog dialog = (RoomBoxDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX);
        if (dialog != null) {
            dialog.onBoxCreateSuccess();
        }
    }

    @Override
    public void roomBoxCreateDialogNotice() {
        showBoxNoticeDialog();
    }

    @Override
    public void roomBoxCreateDialogNotEnoughMoney() {
        showRechargeDialog();
    }

    private void showBoxRecordDialog(RoomGameBoxLogBean boxLog) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_RECORD) == null) {
            RoomBoxOpenRecordDialog.newInstance(boxLog)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX_RECORD);
        }
    }

    private void showBoxNoticeDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_NOTICE) == null) {
            RoomBoxNoticeDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX_NOTICE);
        }
    }

    private void showRechargeDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE) == null) {
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_room_please_recharge),
                    getString(R.string.app_room_please_recharge_context), getString(R.string.app_room_please_recharge_confirm), null, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {
        // Only the recharge dialog uses this listener, so any other tag, including none, ends in
        // an error. Cancel just lets the dialog close.
        String tag = fragment.getTag();
        switch (tag) {
            case FRAGMENT_TAG_RECHARGE:
                break;
            default:
                throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        String tag = fragment.getTag();
        switch (tag) {
            case FRAGMENT_TAG_RECHARGE: {
                RouterUtil.getInstance().toMineRecharge(this);
                break;
            }
            default:
                throw new Error("Wrong common white dialog tag: " + tag);
        }
    }
}
