package com.evdarex.datacenter.repository;

import android.Manifest;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageAddedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageRemovedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageReplacedEvent;
import com.evdarex.datacenter.event.VoiceRoomRankUpdatedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNoviceGuideGiftBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleParamBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskRewardBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.BoxInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.GiftListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyCreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyOpenedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenableBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ChangeModeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CharmListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.IncomeStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyClearBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyRefuseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicHoldBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UpdateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserOnlineListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.WealthListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.AllLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLotteryLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerAddBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerRemoveBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerSearchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.mic.beans.SeatNumBean;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.MessageExpressNotify;
import com.evdarex.datacenter.notify.MessageTextNotify;
import com.evdarex.datacenter.notify.RoomAllMicOperatedNotify;
import com.evdarex.datacenter.notify.RoomBackgroundChangedNotify;
import com.evdarex.datacenter.notify.RoomBlackListOperatedNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterApplyNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterApplyOperatedNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterOperatedNotify;
import com.evdarex.datacenter.notify.RoomCounterOperatedNotify;
import com.evdarex.datacenter.notify.RoomDismissedNotify;
import com.evdarex.datacenter.notify.RoomGameSingChangedNotify;
import com.evdarex.datacenter.notify.RoomHotChangedNotify;
import com.evdarex.datacenter.notify.RoomMicUseTypeChangedNotify;
import com.evdarex.datacenter.notify.RoomModeChangedNotify;
import com.evdarex.datacenter.notify.RoomNameChangedNotify;
import com.evdarex.datacenter.notify.RoomNoticeChangedNotify;
import com.evdarex.datacenter.notify.RoomOnlineNumChangedNotify;
import com.evdarex.datacenter.notify.RoomPKPunishmentChangedNotify;
import com.evdarex.datacenter.notify.RoomPKStateChangedNotify;
import com.evdarex.datacenter.notify.RoomPasswordOperatedNotify;
import com.evdarex.datacenter.notify.RoomPublicScreenOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatBossOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatDressChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatLockOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatNumChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatScoreChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatSitDownNotify;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.notify.RoomSendGiftAllMicNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.RoomTimerOperatedNotify;
import com.evdarex.datacenter.notify.RoomTimerTimeAddedNotify;
import com.evdarex.datacenter.notify.RoomTopicChangedNotify;
import com.evdarex.datacenter.notify.RoomUserChatBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.notify.RoomUserKickedNotify;
import com.evdarex.datacenter.notify.RoomUserRoleChangedNotify;
import com.evdarex.datacenter.notify.RoomWillDismissNotify;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.TypedSeatDressBean;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceGiftSaleItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBlackListWithOnlineUserListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxGiftListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxOpenBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxPageInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggConfigItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGiftLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageCollectBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageEmotionBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageGiftBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageRoomNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSelfEnterBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSystemNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageTextBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageUserEnterBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserOnlineListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserRecvMaxValueGiftBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.DressUtil;
import com.evdarex.datacenter.utils.MQTTUtil;
import com.evdarex.datacenter.utils.MusicPlayer;
import com.evdarex.datacenter.utils.SensitiveWordUtil;
import com.google.gson.Gson;
import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音房相关数据
 * <p>
 * Holds the current voice room and its public screen messages, keeps the room detail fresh by
 * polling, and turns gift notifies into screen messages and events.
 * <p>
 * Repository for the room the user is currently in. Most operations share one shape: read the
 * current room id on mScheduler, fail with the room-not-exist string when there is no current
 * room, call the server, then map any result to true.
 */
public class VoiceRoomRepository extends BaseRepository {
    private static final String TAG = VoiceRoomRepository.class.getSimpleName();
    /**
     * Every join, leave and close runs on this single thread, so they never overlap. The latch
     * waits in joinRoom block only this thread, and any other work queued on it waits until that
     * join finishes.
     * Single-thread executor: every operation below subscribes here, so reads and writes of
     * mCurrentRoom, mCollectMessageId and the speaker flags run one at a time, in subscription
     * order. Moving any of them to another scheduler would let them race on that state.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private static volatile VoiceRoomRepository sInstance;

    private final int maxMessageLength = 200;         // 消息最大长度

    private Disposable mCollectDisposable;
    /**
     * Id of a pending collect message. A value above zero means one is outstanding and zero means
     * none.
     */
    private long mCollectMessageId;                             // 收藏推送消息的id
    private Timer mRefreshTimer;                                // 房间信息定时刷新
    TimerTask mRefreshTask;                                     // 房间信息定时刷新的Task

    /**
     * Null means there is no current room. Every operation checks this when it is subscribed, not
     * when the method is called, so a Single built while in a room fails if it is subscribed after
     * leaving.
     */
    private VoiceRoomDetailBean mCurrentRoom;//当前房间信息
    private MQTTClient mRoomChatMQTT;
    /**
     * Events arriving while no room is current are dropped.
     */
    private final IVoiceSDK.VoiceSDKListener mAudioStateListener = new IVoiceSDK.VoiceSDKListener() {
        @Override
        public void onAudioStateChanged(List<Long> closeAudioList) {
            if (mCurrentRoom != null) {
                getEventBus().post(new VoiceRoomAudioStateChangedEvent(closeAudioList));
            }
        }
    };

    private long mNextMessageId = 1;//下一条公屏消息的id

    /**
     * Registers for events from VerifyRepository's bus as soon as the singleton is created.
     */
    private VoiceRoomRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Double-checked locking; the volatile field keeps a partly built instance from being seen.
     */
    public static VoiceRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomRepository();
                }
            }
        }
        return sInstance;
    }

    public VoiceRoomDetailBean getCurrentRoom() {
        return mCurrentRoom;
    }

    public int getMaxMessageLength() {
        return maxMessageLength;
    }

    /*
     * 说明:跨房间切换时需要结束之前的房间
     */
    public Single<VoiceRoomJoinBean> joinRoom(long roomId,
                                              String password) {
        return Single.<VoiceRoomJoinBean>create(emitter -> {
            // Each of these checks runs before the current room is left. A join rejected here
            // therefore keeps the user in the current room.
            if (VoiceMatchRepository.getInstance().getMatchState() != 0) {
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_join_room_failed_matching)));
                return;
            }
            if (VoiceMatchRepository.getInstance().getServerState() != 0) {
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_join_room_failed_serving)));
                return;
            }
            if (VoiceMatchRoomRepository.getInstance().getCurrentRoomInfo() != null) {
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_join_room_failed_in_match_room)));
                return;
            }
            if (MoLiaoCallVideoRoomRepository.getInstance().getState() != 0 ||
                    MoLiaoCallVoiceRoomRepository.getInstance().getState() != 0){
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_join_room_failed_in_call)));
                return;
            }
            // Re-joining the current room reuses the existing state without reconnecting anything.
            // The false flag marks it as not a fresh join.
            if (mCurrentRoom != null && mCurrentRoom.getRoom().getId() == roomId) {
                VoiceRoomJoinBean bean = new VoiceRoomJoinBean(mCurrentRoom, false,
                        VoiceRoomGameSingRepository.getInstance().getDetail());
                emitter.onSuccess(bean);
                return;
            }
            //退出之前房间
            Object leaveResult = leaveRoomSync(1);
            if (leaveResult instanceof Throwable) {
                emitter.onError((Throwable) leaveResult);
                return;
            }
            //如果没有麦克风权限则申请
            if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                // The permission request has to run on the UI thread, while this thread waits.
                // Whichever callback fires adds exactly one Boolean, which is read at index 0.
                final CountDownLatch localLatch = new CountDownLatch(1);
                List<Object> result = new ArrayList<>();
                ThreadUtils.runOnUiThread(() -> PermissionUtils.permission("MICROPHONE")
                        .callback(new MicPermissionCallback(this, result, localLatch))
                        .request());
                try {
                    // An interrupt fails the join; the previous room has already been left by this
                    // point.
                    localLatch.await();
                } catch (InterruptedException e) {
                    Log.e(TAG, "joinRoom exception", e);
                    emitter.onError(e);
                    return;
                }
                boolean b = (boolean) result.get(0);
                if (!b) {
                    emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_join_room_failed_permission_mic)));
                    return;
                }
            }
            /*
            1、获取房间基本信息
            2、如果当前房间是关闭状态则调用“打开房间”接口
            3、接入声网、MQTT管理房间聊天消息
             */
            final CountDownLatch toRoomLiveLatch = new CountDownLatch(1);
            // Same pattern as the other latches: index 0 holds either the result or a Throwable,
            // told apart with instanceof.
            List<Object> toRoomLiveResult = new ArrayList<>();
            Api.detail(roomId, password)
                    .flatMap(detail -> VoiceRepository.getInstance().getUserGuildId(
                            Collections.singletonList(detail.getOwner().getUserId()))
                            .map(guildsBean -> {
                                VoiceRoomDetailBean voiceRoomDetailBean = new VoiceRoomDetailBean();
                                voiceRoomDetailBean.setRoom(detail.getRoom());
                                voiceRoomDetailBean.setOwner(detail.getOwner());
                                List<VoiceRoomDetailBean.SeatBean> seatBeans = resolveSeats(detail.getSeats());
                                // Code below treats index 0 as seat 0, where the host sits, so
                                // this sort must come before those reads.
                                Collections.sort(seatBeans);
                                voiceRoomDetailBean.setSeats(seatBeans);
                                voiceRoomDetailBean.setWealths(new ArrayList<>(Arrays.asList(detail.getWealths())));
                                voiceRoomDetailBean.setPk(detail.getPk());
                                voiceRoomDetailBean.setMy(detail.getMy());
                                voiceRoomDetailBean.setMqtt(detail.getMqtt());
                                voiceRoomDetailBean.setAgora(detail.getAgora());
                                voiceRoomDetailBean.setSysNotice(detail.getSysNotice());
                                // The guild lookup was requested for the owner alone, so entry 0
                                // is the owner's guild.
                                voiceRoomDetailBean.setGuildId(guildsBean.getIds()[0].getGuildId());
                                voiceRoomDetailBean.setPonds(new ArrayList<>(Arrays.asList(detail.getPonds())));
                                voiceRoomDetailBean.setMode(detail.getMode());
                                voiceRoomDetailBean.setGame(detail.getGame());
                                // Always true at join, so the speaker branch below always enables
                                // the speaker rather than the earpiece.
                                voiceRoomDetailBean.setIsSpeakerEnabled(true);
                                // Opening messages appear in this order: system notice, room
                                // notice, self-enter. A message is skipped when its text is empty.
                                List messages = new ArrayList<>();
                                if (!TextUtils.isEmpty(detail.getSysNotice())) {
                                    long localMsgId = generateMessageId();
                                    VoiceRoomMessageSystemNoticeBean systemNoticeBean = new VoiceRoomMessageSystemNoticeBean();
                                    systemNoticeBean.setId(localMsgId);
                                    systemNoticeBean.setTime(CommonRepository.getInstance().getServerTime());
                                    systemNoticeBean.setContent(detail.getSysNotice());
                                    messages.add(systemNoticeBean);
                                }
                                if (!TextUtils.isEmpty(detail.getRoom().getNotice())) {
                                    long localMsgId = generateMessageId();
                                    VoiceRoomMessageRoomNoticeBean roomNoticeBean = new VoiceRoomMessageRoomNoticeBean();
                                    roomNoticeBean.setId(localMsgId);
                                    roomNoticeBean.setTime(CommonRepository.getInstance().getServerTime());
                                    roomNoticeBean.setContent(detail.getRoom().getNotice());
                                    messages.add(roomNoticeBean);
                                }
                                // There is no self-enter message when seat 0 is empty or when the
                                // user on seat 0 is the current user. An empty seat list throws
                                // here, and that throw becomes the join error.
                                VoiceRoomDetailBean.SeatBean seatBean = seatBeans.get(0);
                                TUser owner = seatBean.getUser();
                                if (owner != null) {
                                    TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                    if (owner.getUserId() != self.getUserId()) {
                                        long localMsgId = generateMessageId();
                                        VoiceRoomMessageSelfEnterBean selfEnterBean = new VoiceRoomMessageSelfEnterBean();
                                        selfEnterBean.setId(localMsgId);
                                        selfEnterBean.setTime(CommonRepository.getInstance().getServerTime());
                                        selfEnterBean.setHost(owner);
                                        selfEnterBean.setSelf(self);
                                        selfEnterBean.setDresses(seatBeans.get(0).getDresses());
                                        messages.add(selfEnterBean);
                                    }
                                }
                                voiceRoomDetailBean.setMessages(new CopyOnWriteArrayList<>(messages));
                                return voiceRoomDetailBean;
                            })).subscribe(detail -> {
                        toRoomLiveResult.add(detail);
                        toRoomLiveLatch.countDown();
                    }, throwable -> {
                        toRoomLiveResult.add(throwable);
                        toRoomLiveLatch.countDown();
                    });
            try {
                toRoomLiveLatch.await();
            } catch (InterruptedException e) {
                emitter.onError(e);
                return;
            }
            Object toRoomLiveLatchResult = toRoomLiveResult.get(0);
            if (toRoomLiveLatchResult instanceof Throwable) {
                emitter.onError((Throwable) toRoomLiveLatchResult);
                return;
            }
            VoiceRoomDetailBean detailBean = (VoiceRoomDetailBean) toRoomLiveLatchResult;
            // Only roles 0 and 1 open a closed room. Any other role joins the closed room without
            // opening it.
            if (!detailBean.getRoom().getIsOpen()) {
                if (detailBean.getMy().getRole() == 0 ||
                        1 == detailBean.getMy().getRole()) {
                    //打开房间
                    final CountDownLatch openLatch = new CountDownLatch(1);
                    List<Object> openResult = new ArrayList<>();
                    Api.open(roomId).subscribe(success -> {
                        openResult.add(true);
                        openLatch.countDown();
                    }, throwable -> {
                        openResult.add(throwable);
                        openLatch.countDown();
                    });
                    try {
                        openLatch.await();
                    } catch (InterruptedException e) {
                        Log.e(TAG, "joinRoom exception", e);
                        emitter.onError(e);
                        return;
                    }
                    Object o = openResult.get(0);
                    if (o instanceof Throwable) {
                        emitter.onError((Throwable) o);
                        return;
                    }
                    //自己坐上0号麦位
                    final CountDownLatch selfInfoLatch = new CountDownLatch(1);
                    List<Object> selfInfoResult = new ArrayList<>();
                    SelfRepository.getInstance().getSelfUserInfoPreferLocal().subscribe(self -> {
                        selfInfoResult.add(self);
                        selfInfoLatch.countDown();
                    }, throwable -> {
                        selfInfoResult.add(throwable);
                        selfInfoLatch.countDown();
                    });
                    try {
                        selfInfoLatch.await();
                    } catch (InterruptedException e) {
                        Log.e(TAG, "getSelfUserInfo exception", e);
                        emitter.onError(e);
                        return;
                    }
                    o = selfInfoResult.get(0);
                    if (o instanceof Throwable) {
                        emitter.onError((Throwable) o);
                        return;
                    }
                    TUser self = (TUser) o;
                    // This places the current user on seat 0 in local state only, with the mic off
                    // and not banned.
                    VoiceRoomDetailBean.SeatBean s = detailBean.getSeats().get(0);
                    s.setUser(self);
                    s.setIsMicOff(true);
                    s.setIsMicBan(false);
                }
            }
            int mode = detailBean.getMode();
            com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean singDetailBean = null;
            // Mode 0 turns music playback on. Mode 1 requires game id 1 and loads the sing detail
            // first. Any other mode fails before the voice channel is joined.
            switch (mode){
                case 0:
                    MusicPlayer.getInstance().on();
                    break;
                case 1:
                    if (detailBean.getGame().getId() != 1){
                        emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_join_room_failed_room_game_id_error)));
                        return ;
                    }
                    final CountDownLatch singDetailLatch = new CountDownLatch(1);
                    final List<Object> singDetailResult = new ArrayList<>();
                    // 歌房
                    com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.detail(roomId).subscribe(
                            r -> {
                                singDetailResult.add(r);
                                singDetailLatch.countDown();
                            },
                            e -> {
                                singDetailResult.add(e);
                                singDetailLatch.countDown();
                            });
                    try {
                        singDetailLatch.await();
                    } catch (InterruptedException e) {
                        emitter.onError(e);
                        return ;
                    }
                    Object singDetailObj = singDetailResult.get(0);
                    if (singDetailObj instanceof Throwable){
                        emitter.onError((Throwable) singDetailObj);
                        return ;
                    }
                    singDetailBean = (com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean) singDetailObj;
                    break;
                default:
                    emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_join_room_failed_room_mode_error)));
                    return;
            }
            //接入声网
            IVoiceSDK mVoiceSDK = DataCenter.getInstance().getVoiceSDK();
            final CountDownLatch enterAgoraLatch = new CountDownLatch(1);
            final List<Object> enterAgoraResult = new ArrayList<>();
            mVoiceSDK.joinLiveVoiceRoom(detailBean.getAgora().getToken(), detailBean.getAgora().getChannel())
                    .subscribe(success -> {
                        enterAgoraResult.add(success);
                        enterAgoraLatch.countDown();
                    }, throwable -> {
                        enterAgoraResult.add(throwable);
                        enterAgoraLatch.countDown();
                    });
            // If interrupted while waiting, the join request may already be in flight, so the
            // channel is left again before failing.
            try {
                enterAgoraLatch.await();
            } catch (InterruptedException e) {
                mVoiceSDK.leaveRoom()
                        .subscribe(Functions.emptyConsumer(), CommonUtil::debugThrow);
                emitter.onError(e);
                return;
            }
            Object o = enterAgoraResult.get(0);
            if (o instanceof Throwable) {
                emitter.onError((Throwable) o);
                return;
            }
            detailBean.setIsSpeakerOpen(mVoiceSDK.isSpeakerOpen());
            // mCurrentRoom is set only after the voice channel is joined. Earlier failures leave
            // no current room, since the previous room was already left above.
            mCurrentRoom = detailBean;
            if (singDetailBean != null){
                VoiceRoomGameSingRepository.getInstance().setDetail(convertSingDetail(singDetailBean, true, 0));
            }
            //接入MQTT
            mRoomChatMQTT = new MQTTClient();
            mRoomChatMQTT.getEventBus().register(this);
            DetailBean.MQTTBean mqtt = detailBean.getMqtt();
            // The password is the token with "RW|" in front of it. The bare token and its expire
            // time are passed separately.
            mRoomChatMQTT.connect(
                    mqtt.getServerUrl(),
                    mqtt.getClientId(),
                    mqtt.getUsername(),
                    "RW|" + mqtt.getToken(),
                    true,
                    mqtt.getToken(),
                    mqtt.getExpireTime(),
                    null);
            // The chat topic lives on this per-room client, which leaveRoomSync destroys. The room
            // topic goes on the shared online client and is unsubscribed there.
            mRoomChatMQTT.subscribe(MQTTUtil.getVoiceRoomChatTopic(detailBean.getRoom().getId()), null);

            //订阅个人MQTT服务器
            MQTTClient mqttClient = VerifyRepository.getInstance().getUserMQTTOnline();
            if (mqttClient != null) {
                mqttClient.getEventBus().register(this);
                //订阅直播间主题
                mqttClient.subscribe(MQTTUtil.getVoiceRoomTopic(detailBean.getRoom().getId()), null);
            }
            // Only mode 0 sets the voice role here. Being seated makes the user a broadcaster. The
            // mic opens only when the seat is neither banned nor muted; a null flag throws.
            if (detailBean.getMode() == 0) {
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                List<VoiceRoomDetailBean.SeatBean> seats = detailBean.getSeats();
                boolean microphoneOpen = false;
                for (VoiceRoomDetailBean.SeatBean seat : seats) {
                    if (seat.getUser() != null && seat.getUser().getUserId() == selfInfo.getUserId()) {
                        microphoneOpen = true;
                        if (!Objects.requireNonNull(seat.getIsMicBan()) && !Objects.requireNonNull(seat.getIsMicOff())) {
                            mVoiceSDK.openMic();
                        } else {
                            mVoiceSDK.closeMic();
                        }
                        break;
                    }
                }
                if (microphoneOpen) {
                    mVoiceSDK.becomeBroadcaster();
                } else {
                    mVoiceSDK.becomeAudience();
                }
            }
            if (detailBean.getIsSpeakerEnabled()) {
                mVoiceSDK.enableSpeaker();
            } else {
                mVoiceSDK.enableEarpiece();
            }
            // The listener only posts while mCurrentRoom is set, so it is attached after that
            // assignment.
            mVoiceSDK.addListener(mAudioStateListener);
            startRefreshRoomDetail();
            // Any push left over from the previous room is stopped before deciding again.
            stopCollectTimer();         // 先关闭之前房间的推送
            boolean isCollect = detailBean.getMy().getIsCollect();
            // Throws if no self info is stored locally.
            boolean isOwner = detailBean.getOwner().getUserId() == Objects.requireNonNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId();
            // The collect push starts only when the room is not collected and the user is not its
            // owner.
            boolean needCollectPush = !isCollect;
            if (!isCollect && isOwner) {
                needCollectPush = false;
            }
            if (needCollectPush) {
                startCollectTimer();
            }
            // The event is posted last, so subscribers see the full room, seats, MQTT and audio
            // state.
            getEventBus().post(new VoiceRoomJoinedEvent(detailBean));
            VoiceRoomJoinBean bean = new VoiceRoomJoinBean(detailBean, true,
                    VoiceRoomGameSingRepository.getInstance().getDetail());
            emitter.onSuccess(bean);
        }).subscribeOn(mScheduler);
    }

    public Single<VoiceRoomJoinBean> joinRecommendRoom() {
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.recommend()
                .flatMap(recommend -> {
                    // A null room id fails with ApiException code 1 instead of calling joinRoom.
                    if (recommend.getRoomId() == null) {
                        return Single.error(new ApiException(1,
                                Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed)));
                    }
                    return joinRoom(recommend.getRoomId(), null);
                });
    }

    public Single<VoiceRoomJoinBean> joinRecommendGameSingRoom() {
        return com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.match()
                .flatMap(recommend -> {
                    // A null room id fails with ApiException code 1 instead of calling joinRoom.
                    if (recommend.getRoomId() == null) {
                        return Single.error(new ApiException(1,
                                Utils.getApp().getString(R.string.datacenter_join_recommend_room_failed)));
                    }
                    return joinRoom(recommend.getRoomId(), null);
                });
    }

    public Single<Boolean> leaveRoom(int reason) {
        return Single.<Boolean>create(emitter -> {
            Object o = leaveRoomSync(reason);
            if (o instanceof Throwable) {
                emitter.onError((Throwable) o);
                return;
            }
            emitter.onSuccess((Boolean) o);
        }).subscribeOn(mScheduler);
    }

    /**
     * Returns Boolean true or the Throwable, never both. With no current room it does nothing and
     * returns true. Callers must already be on mScheduler, because this blocks on a latch until
     * the voice SDK has left.
     */
    private Object leaveRoomSync(int reason) {
        if (mCurrentRoom == null) {
            return true;
        }
        IVoiceSDK mVoiceSDK = DataCenter.getInstance().getVoiceSDK();
        // The listener is removed first, so no audio-state events are posted while the room is
        // being torn down.
        mVoiceSDK.removeListener(mAudioStateListener);
        //退出声网房间
        final CountDownLatch localLatch = new CountDownLatch(1);
        List<Object> result = new ArrayList<>();
        mVoiceSDK.leaveRoom().subscribe(success -> {
                    result.add(success);
                    localLatch.countDown();
                },
                throwable -> {
                    result.add(throwable);
                    localLatch.countDown();
                });
        try {
            localLatch.await();
        } catch (InterruptedException e) {
            return e;
        }
        Object o = result.get(0);
        // If leaving the voice channel fails, the method returns before any cleanup. mCurrentRoom,
        // the chat MQTT client and the timers are all kept as they were.
        if (o instanceof Throwable) {
            return o;
        }
        //取消订阅MQTT
        mRoomChatMQTT.getEventBus().unregister(this);
        mRoomChatMQTT.destroy();
        mRoomChatMQTT = null;
        // The room topic is unsubscribed and the server exit call is made only when a self token
        // is stored. The exit call is not awaited, and its errors are only logged.
        if (!TextUtils.isEmpty(SelfRepository.getInstance().getSelfTokenFromLocal())) {
            //退出直播间主题
            MQTTClient onlineClient = VerifyRepository.getInstance().getUserMQTTOnline();
            if (onlineClient != null) {
                onlineClient.getEventBus().unregister(this);
                // This reads mCurrentRoom, so it must run before mCurrentRoom is cleared below.
                onlineClient.unsubscribe(MQTTUtil.getVoiceRoomTopic(mCurrentRoom.getRoom().getId()).getTopic());
            }
            Api.exit(mCurrentRoom.getRoom().getId())
                    .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "exit exception", throwable));
        }
        mCurrentRoom = null;
        VoiceRoomGameSingRepository.getInstance().setDetail(null);
        stopRefreshRoomDetail();
        stopCollectTimer();
        MusicPlayer.getInstance().off();
        // The reason is passed through unchanged: joinRoom leaves with 1 and closeRoom leaves with
        // 0.
        getEventBus().post(new VoiceRoomLeavedEvent(reason));
        return true;
    }

    public Single<Boolean> closeRoom() {
        return Single.<Boolean>create(emitter -> {
            if (mCurrentRoom == null) {
                emitter.onSuccess(true);
                return;
            }

            // The server close happens first and the local leave (reason 0) only if it succeeds.
            // The create body does not block; leaveRoom is queued on mScheduler after this task
            // returns.
            Api.close(mCurrentRoom.getRoom().getId())
                    .flatMap(_0 -> leaveRoom(0))
                    .subscribe(emitter::onSuccess, emitter::onError);
        }).subscribeOn(mScheduler);
    }

    public Single<Boolean> micUse(int type) {
        // The room id is read on mScheduler. Without a current room the call fails before any
        // request is sent.
        return Single.<Long>create(emitter -> {
                    if (mCurrentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                    } else {
                        emitter.onSuccess(mCurrentRoom.getRoom().getId());
                    }
                })
                .flatMap(roomId -> Api.micUse(roomId, type)
                        .map(_0 -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micChange(int type) {
        return Single.<Long>create(emitter -> {
                    if (mCurrentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                    } else {
                        emitter.onSuccess(mCurrentRoom.getRoom().getId());
                    }
                })
                .flatMap(roomId -> Api.micChange(roomId, type)
                        .map(_0 -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micApply() {
        // Unlike micUse, micChange and micLeave, this does not refresh the room detail afterwards.
        return Single.<Long>create(emitter -> {
                    if (mCurrentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                    } else {
                        emitter.onSuccess(mCurrentRoom.getRoom().getId());
                    }
                })
                .flatMap(roomId -> Api.micApply(roomId)
                        .map(_0 -> true))
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> micLeave() {
        return Single.<Long>create(emitter -> {
                    if (mCurrentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                    } else {
                        emitter.onSuccess(mCurrentRoom.getRoom().getId());
                    }
                })
                .flatMap(roomId -> Api.micLeave(roomId)
                        .map(_0 -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 锁麦
    public Single<Boolean> micLock(int micOrder) {
        // Emitting only the room id pins the server call to the room seen at subscription, even if
        // mCurrentRoom changes before the request returns. The refreshRoomDetail added below runs
        // after both success and error, so the cached detail is reloaded even when the server
        // rejects the lock.
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            // getRoom() is assumed non-null whenever mCurrentRoom is set. If it is
                            // null, the exception thrown inside Single.create reaches the
                            // subscriber as onError.
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.micLock(roomId, micOrder)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 解锁
    public Single<Boolean> micUnlock(int micOrder) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.micUnlock(roomId, micOrder)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 开启老板位
    public Single<Boolean> micBoss(int micOrder) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.micBoss(roomId, micOrder)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 关闭老板位
    public Single<Boolean> micBossCancel(int micOrder) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.micBossCancel(roomId, micOrder)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 加入小黑屋
    public Single<Boolean> addBlack(long userId) {
        // The detail refresh runs after success or failure alike, so the local blacklist view
        // follows the server either way.
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.blackAdd(roomId, userId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 移除小黑屋
    public Single<Boolean> removeBlack(long userId) {
        // Unlike addBlack, no refreshRoomDetail follows. The cached room detail stays as it was
        // until something else refreshes it.
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.blackRemove(roomId, userId)
                        .map(optional -> true))
                .subscribeOn(mScheduler);
    }

    // 闭麦
    public Single<Boolean> micBan(long userId) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.micBan(roomId, userId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 开麦
    public Single<Boolean> micUnban(long userId) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.micUnban(roomId, userId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 禁言
    public Single<Boolean> chatBan(long userId) {
        // chatBan and chatUnban also skip the detail refresh.
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.chatBan(roomId, userId)
                        .map(optional -> true))
                .subscribeOn(mScheduler);
    }

    // 解除禁言
    public Single<Boolean> chatUnban(long userId) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.chatUnban(roomId, userId)
                        .map(optional -> true))
                .subscribeOn(mScheduler);
    }

    // 踢人下麦
    public Single<Boolean> micKick(long userId) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.micKick(roomId, userId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 全部闭麦
    public Single<Boolean> micAllBan() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.micAllBan(roomId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 全部开麦
    public Single<Boolean> micAllUnban() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.micAllUnban(roomId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 开屏
    public Single<Boolean> openScreen() {
        // Opening and closing the screen do not refresh the room detail either.
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.screenOpen(roomId)
                        .map(optional -> true))
                .subscribeOn(mScheduler);
    }

    // 关屏
    public Single<Boolean> closeScreen() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.screenClose(roomId)
                        .map(optional -> true))
                .subscribeOn(mScheduler);
    }

    // 开始定时
    public Single<Boolean> timerStart(int duration) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.timerStart(roomId, duration)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 关闭定时
    public Single<Boolean> timerClose() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.timerClose(roomId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 延长定时
    public Single<Boolean> timerDelay(int duration) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.timerDelay(roomId, duration)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 计数器开始
    public Single<Boolean> counterStart() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.counterStart(roomId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 计数器结束
    public Single<Boolean> counterClose() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.counterClose(roomId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 计数器重置
    public Single<Boolean> counterReset() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.counterReset(roomId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 开始PK准备
    public Single<Boolean> startPKReady() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.pkReadyStart(roomId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 取消PK准备
    public Single<Boolean> cancelPKReady() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.pkReadyCancel(roomId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 开始PK
    public Single<Boolean> startPK() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.pkStart(roomId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 结束PK
    public Single<Boolean> stopPK() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.pkClose(roomId)
                        .map(optional -> true))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    // 设置惩罚内容
    public Single<Boolean> setPKPunishment(String punishment) {
        // The punishment text goes to the server unchanged, and no detail refresh follows.
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.pkPunishContent(roomId, punishment)
                        .map(optional -> true))
                .subscribeOn(mScheduler);
    }

    /**
     * Collects the current room for the signed-in user. The local isCollect flag is set only after
     * the server call succeeds.
     */
    public Single<Boolean> collectRoom() {
        return Single.create((SingleOnSubscribe<VoiceRoomDetailBean>) emitter -> {
                            // The pending collect message is cleared before the room check, so it
                            // is dropped even when the collect then fails for lack of a room.
                            if (mCollectMessageId > 0) {
                                removeMessage(mCollectMessageId);
                                mCollectMessageId = 0;
                            }
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom);
                        })
                .flatMap(bean -> SelfRepository.getInstance().collectVoiceRoom(bean.getRoom().getId())
                        .map(optional -> {
                            // Marks the bean captured at subscription. If the room changed during
                            // the request, this may no longer be mCurrentRoom.
                            bean.getMy().setIsCollect(true);
                            return true;
                        }))
                .subscribeOn(mScheduler);
    }

    /**
     * Fire-and-forget: this subscribes itself, and failures are only logged. A null voice SDK
     * makes requireNonNull throw, and that failure is logged as well.
     */
    public void openSpeaker() {
        Single.create(emitter -> {
                    if (mCurrentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    // The SDK call comes before the flag update, so if it throws, the cached
                    // speaker state is left untouched.
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).openSpeaker();
                    mCurrentRoom.setIsSpeakerOpen(true);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "openSpeaker exception", e));
    }

    /**
     * Mirror of openSpeaker, with the same self-subscription, logging and ordering.
     */
    public void closeSpeaker() {
        Single.create(emitter -> {
                    if (mCurrentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).closeSpeaker();
                    mCurrentRoom.setIsSpeakerOpen(false);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "closeSpeaker exception", e));
    }

    /**
     * The server goes first, then the local SDK. The microphone opens only after the server
     * accepts micOn, so a failed request leaves the local mic as it was. If the SDK is null after
     * the server succeeded, the Single still fails, with the server state already changed.
     */
    public Single<Boolean> openMic() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.micOn(roomId)
                        .map(optional -> {
                            Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).openMic();
                            return true;
                        }))
                .subscribeOn(mScheduler);
    }

    /**
     * Same ordering as openMic: the local mic closes only after micOff succeeds.
     */
    public Single<Boolean> closeMic() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(roomId -> Api.micOff(roomId)
                        .map(optional -> {
                            Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).closeMic();
                            return true;
                        }))
                .subscribeOn(mScheduler);
    }

    /**
     * Unlike openSpeaker, this returns a cold Single, and nothing happens until the caller
     * subscribes. The flag isSpeakerEnabled is shared with enableEarpiece: true after this call,
     * false after that one.
     */
    public Single<Boolean> enableSpeaker() {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                    if (mCurrentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).enableSpeaker();
                    mCurrentRoom.setIsSpeakerEnabled(true);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler);
    }

    /**
     * Sets the same flag as enableSpeaker, to false. The SDK call runs first, so the flag only
     * changes if that call returns normally.
     */
    public Single<Boolean> enableEarpiece() {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                    if (mCurrentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).enableEarpiece();
                    mCurrentRoom.setIsSpeakerEnabled(false);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler);
    }

    /**
     * The room id goes straight to Api.micApplyList. The list is returned as the server sends it,
     * and no detail refresh follows.
     */
    public Single<MicApplyListBean> getMicApplyList() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                            if (mCurrentRoom == null) {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                                return;
                            }
                            emitter.onSuccess(mCurrentRoom.getRoom().getId());
                        })
                .flatMap(Api::micApplyList)
                .subscribeOn(mScheduler);
    }

    // 通过房间聊天通道发送表情消息
    public Single<Boolean> sendEmotion(long type) {
        // Both the self user and the dress info must succeed, because zip fails as soon as either
        // source fails. observeOn moves the room check and the send onto mScheduler. There is no
        // subscribeOn, so the two lookups start on the subscribing thread.
        return Single.zip(SelfRepository.getInstance().getSelfUserInfoPreferLocal(), getSelfDressBaseInfo(), Pair::new)
                .observeOn(mScheduler)
                .flatMap(o -> Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                    if (mCurrentRoom == null) {
                        // A throw inside Single.create is routed to onError by RxJava, the same
                        // outcome as emitter.onError in the other methods.
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                    }
                    TUser self = o.first;
                    DressBaseInfo[] dressBaseInfos = o.second;

                    MessageExpressNotify notify = new MessageExpressNotify();
                    // The message time comes from the server clock, not the device clock.
                    notify.setTime(CommonRepository.getInstance().getServerTime());
                    notify.setType(3014);
                    MessageExpressNotify.MessageExpressData data = new MessageExpressNotify.MessageExpressData();
                    data.setSender(self);
                    data.setType(type);
                    data.setDresses(dressBaseInfos);
                    notify.setData(data);

                    // QoS 2 asks MQTT for exactly-once delivery. The Single completes only from
                    // this listener, so it stays pending until the client reports success or
                    // failure. The topic is built from the room id of mCurrentRoom, read on
                    // mScheduler just after the null check.
                    mRoomChatMQTT.send(MQTTUtil.getVoiceRoomChatTopic(mCurrentRoom.getRoom().getId()).getTopic(), new Gson().toJson(notify), 2, new ExpressionSendListener(this, emitter));
                }));
    }

    /**
     * Resolves to true once the chat client reports this send as done. It fails with the room
     * error if there is no current room by the time the zipped user and dress lookups finish.
     */
    public Single<Boolean> sendText(String text) {
        return Single.zip(
                SelfRepository.getInstance().getSelfUserInfoPreferLocal(),
                getSelfDressBaseInfo(), (u, d) -> new Object[]{u, d})
                .observeOn(mScheduler)
                .flatMap(arr -> Single.create(emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        // A throw inside Single.create reaches the subscriber as onError, the same
                        // as an explicit emitter.onError.
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                    }
                    TUser selfUser = (TUser) arr[0];
                    DressBaseInfo[] dresses = (DressBaseInfo[]) arr[1];

                    MessageTextNotify notify = new MessageTextNotify();
                    notify.setTime(CommonRepository.getInstance().getServerTime());
                    notify.setType(3015);
                    MessageTextNotify.MessageTextData data = new MessageTextNotify.MessageTextData();
                    data.setSender(selfUser);
                    // Sensitive words are masked with '*' before the text leaves the device. For
                    // example, a six-letter word becomes "******".
                    data.setContent(SensitiveWordUtil.getInstance().replaceSensitiveWord(text, '*'));
                    data.setDresses(dresses);
                    notify.setData(data);
                    // QoS 2 is the MQTT exactly-once level. The message is published to the chat
                    // topic derived from the current room id.
                    mRoomChatMQTT.send(MQTTUtil.getVoiceRoomChatTopic(room.getRoom().getId()).getTopic(),
                            new Gson().toJson(notify), 2, new TextSendListener(this, emitter));
                }));
    }

    /**
     * This and the other simple room calls use the same pattern. The room id is captured on
     * mScheduler, then passed to the matching Api request.
     */
    public Single<Optional<MicApplyCancelBean>> micApplyCancel() {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(Api::micApplyCancel).subscribeOn(mScheduler);
    }

    public Single<Optional<MicApplyAgreeBean>> micApplyAgree(long userId) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> Api.micApplyAgree(roomId, userId)).subscribeOn(mScheduler);
    }

    public Single<Optional<MicApplyRefuseBean>> micApplyRefuse(long userId) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> Api.micApplyRefuse(roomId, userId)).subscribeOn(mScheduler);
    }

    public Single<Optional<MicApplyClearBean>> clearMicApply() {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(Api::micApplyClear).subscribeOn(mScheduler);
    }

    /**
     * Lists everyone online in the room, each flagged as on a mic seat or not, then sorted by
     * UserBean's natural order.
     */
    public Single<VoiceRoomUserOnlineListBean> getOnlineUserList() {
        return Single.<VoiceRoomDetailBean>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room);
        }).flatMap(room ->
                com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userOnlineList(mCurrentRoom.getRoom().getId(), 1,
                        Integer.MAX_VALUE)
                        .map(userOnlineListBean -> {
                            VoiceRoomUserOnlineListBean res = new VoiceRoomUserOnlineListBean();
                            List<VoiceRoomUserOnlineListBean.UserBean> userList = new ArrayList<>();
                            for (TUser user : userOnlineListBean.getUsers()) {
                                VoiceRoomUserOnlineListBean.UserBean ub = new VoiceRoomUserOnlineListBean.UserBean();
                                ub.setUser(user);

                                boolean isOnMic = false;
                                // Seats are read from the room snapshot taken at subscription
                                // time, not from the live field. A user who takes a seat while the
                                // request is in flight shows as off mic.
                                for (VoiceRoomDetailBean.SeatBean seat : room.getSeats())
                                {
                                    // Empty seats have no user and are skipped, so they never
                                    // match.
                                    if (seat.getUser() == null) {
                                        continue;
                                    }

                                    if (user.getUserId() == seat.getUser().getUserId()) {
                                        isOnMic = true;
                                        break;
                                    }
                                }

                                ub.setIsOnMic(isOnMic);
                                userList.add(ub);
                            }

                            // Sorting requires UserBean to be Comparable. Whatever order that
                            // defines is the order the caller gets.
                            Collections.sort(userList);

                            res.setUsers(userList);
                            return res;
                        })).subscribeOn(mScheduler);
    }

    /**
     * Returns the wealth ranking for the given type. Only type 0 also updates the cached room and
     * broadcasts the change.
     */
    public Single<WealthListBean> wealthList(int type) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId ->
                com.evdarex.datacenter.http.modules.business.voice.room.common.Api.wealthList(roomId, type)
                        .map(res -> {
                            if (type == 0) {
                                VoiceRoomDetailBean room = mCurrentRoom;
                                // The room may have changed while the request was in flight. The
                                // cache and the event are only updated when the response still
                                // belongs to the current room id.
                                if (room != null && room.getRoom().getId() == roomId) {
                                    List<TUser> wealths = new ArrayList<>();
                                    WealthListBean.ListBean[] list = res.getList();
                                    for (WealthListBean.ListBean item : list) {
                                        wealths.add(item.getUser());
                                    }

                                    mCurrentRoom.setWealths(wealths);

                                    // Subscribers get the same list that was just stored on the
                                    // room.
                                    getEventBus().post(new VoiceRoomRankUpdatedEvent(wealths));
                                }
                            }
                            return res;
                        })).subscribeOn(mScheduler);
    }

    public Single<CharmListBean> charmList(int type) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId ->
                Api.charmList(roomId, type)).subscribeOn(mScheduler);
    }

    public Single<Optional<MicHoldBean>> micHold(long toUserId, int seatNum) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> Api.micHold(roomId, toUserId, seatNum))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Optional<SeatNumBean>> setSeatNum(int num) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.mic.Api.seatNum(roomId, num))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    /**
     * A null uploadFileInfoBean sends the update with a null file path. Otherwise the file is
     * uploaded first and its server path is passed to the update.
     */
    public Single<Optional<UpdateBean>> updateRoom(String name, Long category, String streamMode,
                                                   String notice, UploadFileInfoBean uploadFileInfoBean,
                                                   String password, Integer cover, String tag)
    {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> {
                    if (uploadFileInfoBean == null) {
                        return Api.update(roomId, name, category, streamMode, notice,
                                null,
                                password, cover, tag);
                    }

                    // Order matters here: get an upload URL, upload the bytes, then update the
                    // room. The update must only reference a path whose upload has already
                    // completed.
                    return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(uploadFileInfoBean.getFileName(), uploadFileInfoBean.getContentType())
                            .flatMap(getUploadUrlBean -> com.evdarex.datacenter.http.modules.Api.upload(getUploadUrlBean.getUrl(), uploadFileInfoBean.getContentType(), uploadFileInfoBean.getData(), null)
                                    .flatMap(o -> Api.update(roomId, name, category, streamMode, notice,
                                            getUploadUrlBean.getPath(),
                                            password, cover, tag))
                                    .map(res -> {
                                        // The path is written back into the caller's bean only
                                        // after the update succeeds. If any step fails, the bean's
                                        // path is left untouched.
                                        uploadFileInfoBean.setPath(getUploadUrlBean.getPath());
                                        return res;
                                    }));
                })
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<IncomeStatBean> roomIncomeStat() {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(Api::incomeStat).subscribeOn(mScheduler);
    }

    public Single<ManagerSearchBean> searchRoomUser(String userIdOrNickname) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());

        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerSearch(roomId, userIdOrNickname)).subscribeOn(mScheduler);
    }

    /**
     * Builds one list with all blacklisted users first, then the online users who are not
     * blacklisted. Each user appears at most once.
     */
    public Single<VoiceRoomBlackListWithOnlineUserListBean> getRoomBlackListWithOnlineUserList() {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());

        }).flatMap(roomId -> Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userOnlineList(roomId, 1, Integer.MAX_VALUE),com.evdarex.datacenter.http.modules.business.voice.room.common.Api.blackList(roomId, null, Integer.MAX_VALUE),
                (f, s) -> new Object[]{f, s})
                .map(arr -> {
                    UserOnlineListBean onlineUsers = (UserOnlineListBean) arr[0];
                    BlackListBean blackUsers = (BlackListBean) arr[1];

                    List<VoiceRoomBlackListWithOnlineUserListBean.UserBean> users = new ArrayList<>();
                    List<Long> blackUserIds = new ArrayList<>();
                    for (BlackListBean.BlackBean blackBean : blackUsers.getBlacks()) {
                        VoiceRoomBlackListWithOnlineUserListBean.UserBean user = new VoiceRoomBlackListWithOnlineUserListBean.UserBean();
                        user.setUser(blackBean.getUser());
                        user.setIsBlack(true);
                        users.add(user);

                        // The ids are collected here so the online loop can skip users already
                        // added as blacklisted.
                        blackUserIds.add(blackBean.getUser().getUserId());
                    }

                    for (TUser user : onlineUsers.getUsers())
                    {
                        // List.contains is a linear scan, so this costs online × blacklisted
                        // comparisons.
                        if (!blackUserIds.contains(user.getUserId())) {
                            VoiceRoomBlackListWithOnlineUserListBean.UserBean u = new VoiceRoomBlackListWithOnlineUserListBean.UserBean();
                            u.setUser(user);
                            u.setIsBlack(false);
                            users.add(u);
                        }
                    }

                    VoiceRoomBlackListWithOnlineUserListBean userInfo = new VoiceRoomBlackListWithOnlineUserListBean();
                    userInfo.setUsers(users);
                    return userInfo;

                })).subscribeOn(mScheduler);
    }

    public Single<UserInfoBean> getRoomUserInfo(List<Long> userIds) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());

        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userInfo(roomId, userIds)).subscribeOn(mScheduler);
    }

    public Single<ManagerListBean> getRoomManagerList(Long userId, int limit) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());

        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerList(roomId, userId, limit)).subscribeOn(mScheduler);
    }

    public Single<Optional<ManagerAddBean>> roomAddManager(long userId) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerAdd(roomId, userId)).subscribeOn(mScheduler);
    }

    public Single<Optional<ManagerRemoveBean>> roomRemoveManager(long userId) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerRemove(roomId, userId)).subscribeOn(mScheduler);
    }

    /**
     * Returns the online users who are ordinary audience. The owner, managers, blacklisted users
     * and anyone on a mic seat are removed.
     */
    public Single<List<TUser>> getMemberAudience() {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());

        }).flatMap(roomId -> Single.zip(
                com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userOnlineList(roomId, 1, Integer.MAX_VALUE),
                com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerList(roomId, null, Integer.MAX_VALUE),
                com.evdarex.datacenter.http.modules.business.voice.room.common.Api.blackList(roomId, null, Integer.MAX_VALUE),
                (f, s, t) -> new Object[]{f, s, t})
                .observeOn(mScheduler)
                .map(arr -> {
                    // Checked again because the user may have left the room while the three
                    // requests ran. The first check only guarded the room id.
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                    }

                    UserOnlineListBean onlineUsers = (UserOnlineListBean) arr[0];
                    ManagerListBean managers = (ManagerListBean) arr[1];
                    BlackListBean blacks = (BlackListBean) arr[2];

                    List<TUser> users = new ArrayList<>();

                    List<Long> excludeUsers = new ArrayList<>();
                    excludeUsers.add(room.getOwner().getUserId());
                    ManagerListBean.ManagerBean[] managerBeans = managers.getManagers();
                    for (ManagerListBean.ManagerBean managerBean : managerBeans) {
                        excludeUsers.add(managerBean.getUser().getUserId());
                    }

                    BlackListBean.BlackBean[] blackBeans = blacks.getBlacks();
                    for (BlackListBean.BlackBean blackBean : blackBeans) {
                        excludeUsers.add(blackBean.getUser().getUserId());
                    }

                    // Seats come from the latest room snapshot, so users seated during the
                    // requests are still excluded. Empty seats are ignored.
                    for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                        if (seat.getUser() != null) {
                            excludeUsers.add(seat.getUser().getUserId());
                        }
                    }

                    for (TUser user : onlineUsers.getUsers()) {
                        // Excluded ids can repeat, for example a manager who is also seated. That
                        // is harmless, because the list is only used for membership checks.
                        if (!excludeUsers.contains(user.getUserId())) {
                            users.add(user);
                        }
                    }

                    return users;
                })
        ).subscribeOn(mScheduler);
    }

    public Single<Optional<ChangeModeBean>> changeMode(int toMode, Integer cover) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> Api.changeMode(roomId, toMode, cover)).subscribeOn(mScheduler);
    }

    /**
     * Sends a gift from the shop to userIds in the current room, then raises the matching local
     * send-gift notify(s) so the sender sees the result without waiting for a push.
     */
    public Single<GiftShopBean> roomGiftShop(long giftId, int num, List<Long> userIds, boolean sendToAllMic) {
        return Single
                .<Long>create(emitter -> {
                    if (null == mCurrentRoom) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(mCurrentRoom.getRoom().getId());
                })
                .subscribeOn(mScheduler)
                .flatMap(roomId -> {
                    // The gift must exist in the locally cached config. An unknown id fails before
                    // any request is made.
                    ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
                    if (null == gift) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    // A type 2 gift may only be sent with num == 1, and it never takes the all-mic
                    // path below.
                    if (2 == gift.getType() && 1 != num) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
                    }
                    // The single all-mic send and notify is used only when there is more than one
                    // target, the caller asked for it, and the gift is not type 2. Every other
                    // case sends per receiver and raises one notify each.
                    if (userIds.size() > 1 && sendToAllMic && gift.getType() != 2) {
                        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftShop(mCurrentRoom.getRoom().getId(), giftId, num, userIds, true)
                                .observeOn(mScheduler)
                                .map(result -> {
                                    // mCurrentRoom is checked again after the request returns and
                                    // control is back on mScheduler. If no room is set by then, no
                                    // local notify is raised, but the server result is still
                                    // passed on.
                                    if (null != mCurrentRoom) {
                                        //全麦
                                        RoomSendGiftAllMicNotify notify = new RoomSendGiftAllMicNotify();
                                        notify.setType(4033);
                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                        RoomSendGiftAllMicNotify.RoomSendGiftAllMicData data = new RoomSendGiftAllMicNotify.RoomSendGiftAllMicData();
                                        data.setSender(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                                        GiftBaseInfo tgift = new GiftBaseInfo();
                                        // Only the first receiver's gift id is used for the whole
                                        // all-mic notify. This assumes the response lists at least
                                        // one receiver; an empty array makes the Single fail even
                                        // though the send already succeeded on the server.
                                        tgift.setId(result.getReceivers()[0].getGiftId());
                                        data.setGift(tgift);
                                        data.setAmount(num);
                                        data.setPrice(result.getPrice());
                                        data.setLottery(result.getLottery());
                                        notify.setData(data);
                                        handleSendGiftAllMicNotify(notify);
                                    }
                                    return result;
                                });
                    }
                    return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftShop(mCurrentRoom.getRoom().getId(), giftId, num, userIds, false)
                            .flatMap(result -> {
                                // Receiver ids are collected in response order so the user lookup
                                // can be matched back by index.
                                List<Long> receiverIds = new ArrayList<>(result.getReceivers().length);
                                for (GiftShopBean.ReceiverBean receiver : result.getReceivers()) {
                                    receiverIds.add(receiver.getUserId());
                                }
                                return UserRepository.getInstance().getUserInfosPreferLocal(receiverIds)
                                        .observeOn(mScheduler)
                                        .map(users -> {
                                            // mCurrentRoom is checked again on mScheduler after
                                            // both requests. If it is null, the per-receiver
                                            // notifies are skipped and only the result is
                                            // returned.
                                            if (null != mCurrentRoom) {
                                                int size = result.getReceivers().length;
                                                for (int i = 0; i < size; ++i) {
                                                    GiftShopBean.ReceiverBean receiver = result.getReceivers()[i];
                                                    // The user list is read by index, so this relies on
                                                    // getUserInfosPreferLocal returning users in the
                                                    // same order as receiverIds. A null entry means that
                                                    // receiver's info could not be resolved; no notify
                                                    // is raised for that receiver, but the result is
                                                    // still returned.
                                                    TUser user = users.get(i);
                                                    if (null != user) {
                                                        RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                                        notify.setType(4000);
                                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                                        RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                                                        data.setSender(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                                                        GiftBaseInfo tgift = new GiftBaseInfo();
                                                        tgift.setId(receiver.getGiftId());
                                                        data.setGift(tgift);
                                                        data.setAmount(num);
                                                        data.setReceiver(user);
                                                        data.setPrice(receiver.getPrice());
                                                        data.setLottery(result.getLottery());
                                                        // For type 2 the notify's gift is the id the server
                                                        // returned for this receiver. The id the caller
                                                        // asked to send is kept separately as srcGift.
                                                        if (2 == gift.getType()) {
                                                            GiftBaseInfo sgift = new GiftBaseInfo();
                                                            sgift.setId(giftId);
                                                            data.setSrcGift(sgift);
                                                        }
                                                        notify.setData(data);
                                                        handleSendGiftNotify(notify, false);
                                                    }
                                                }
                                            }
                                            return result;
                                        });
                            });
                });
    }

    /**
     * Same flow and rules as roomGiftShop, but the gift is taken from the bag through the giftBag
     * API.
     */
    public Single<GiftBagBean> roomGiftBag(long giftId, int num, List<Long> userIds, boolean sendToAllMic) {
        return Single
                .<Long>create(emitter -> {
                    if (null == mCurrentRoom) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(mCurrentRoom.getRoom().getId());
                })
                .subscribeOn(mScheduler)
                .flatMap(roomId -> {
                    ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
                    if (null == gift) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    // Type 2 gifts from the bag are likewise limited to one per send.
                    if (2 == gift.getType() && 1 != num) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
                    }
                    // The all-mic path has the same conditions as in roomGiftShop.
                    if (userIds.size() > 1 && sendToAllMic && gift.getType() != 2) {
                        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftBag(mCurrentRoom.getRoom().getId(), giftId, num, userIds, true)
                                .observeOn(mScheduler)
                                .map(result -> {
                                    if (null != mCurrentRoom) {
                                        //全麦
                                        RoomSendGiftAllMicNotify notify = new RoomSendGiftAllMicNotify();
                                        notify.setType(4033);
                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                        RoomSendGiftAllMicNotify.RoomSendGiftAllMicData data = new RoomSendGiftAllMicNotify.RoomSendGiftAllMicData();
                                        data.setSender(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                                        GiftBaseInfo tgift = new GiftBaseInfo();
                                        // As in roomGiftShop, the all-mic notify takes the first
                                        // receiver's gift id, so an empty receivers array fails
                                        // the Single after the send.
                                        tgift.setId(result.getReceivers()[0].getGiftId());
                                        data.setGift(tgift);
                                        data.setAmount(num);
                                        data.setPrice(result.getPrice());
                                        data.setLottery(result.getLottery());
                                        notify.setData(data);
                                        handleSendGiftAllMicNotify(notify);
                                    }
                                    return result;
                                });
                    }
                    return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftBag(mCurrentRoom.getRoom().getId(), giftId, num, userIds, false)
                            .flatMap(result -> {
                                List<Long> receiverIds = new ArrayList<>(result.getReceivers().length);
                                for (GiftBagBean.ReceiverBean receiver : result.getReceivers()) {
                                    receiverIds.add(receiver.getUserId());
                                }
                                return UserRepository.getInstance().getUserInfosPreferLocal(receiverIds)
                                        .observeOn(mScheduler)
                                        .map(users -> {
                                            if (null != mCurrentRoom) {
                                                int size = result.getReceivers().length;
                                                for (int i = 0; i < size; ++i) {
                                                    GiftBagBean.ReceiverBean receiver = result.getReceivers()[i];
                                                    // Matched to receivers by index, as in roomGiftShop.
                                                    // Receivers without resolved user info get no
                                                    // notify.
                                                    TUser user = users.get(i);
                                                    if (null != user) {
                                                        RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                                        notify.setType(4000);
                                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                                        RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                                                        data.setSender(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                                                        GiftBaseInfo tgift = new GiftBaseInfo();
                                                        tgift.setId(receiver.getGiftId());
                                                        data.setGift(tgift);
                                                        data.setAmount(num);
                                                        data.setReceiver(user);
                                                        data.setPrice(receiver.getPrice());
                                                        data.setLottery(result.getLottery());
                                                        if (2 == gift.getType()) {
                                                            GiftBaseInfo sgift = new GiftBaseInfo();
                                                            sgift.setId(giftId);
                                                            data.setSrcGift(sgift);
                                                        }
                                                        notify.setData(data);
                                                        handleSendGiftNotify(notify, false);
                                                    }
                                                }
                                            }
                                            return result;
                                        });
                            });

                });
    }

    //房间礼物日志
    public Single<VoiceRoomGiftLogsBean> giftLogs(Long userId, int page) {
        return Single
                .<Long>create(emitter -> {
                    if (null == mCurrentRoom) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(mCurrentRoom.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftLogs(roomId, userId, page)
                        .map(result -> {
                            VoiceRoomGiftLogsBean bean = new VoiceRoomGiftLogsBean();
                            List<VoiceRoomGiftLogsBean.LogBean> logs = new ArrayList<>();
                            ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                            for (GiftLogsBean.LogBean srcLog : result.logs) {
                                VoiceRoomGiftLogsBean.LogBean log = new VoiceRoomGiftLogsBean.LogBean();
                                log.setId(srcLog.getId());
                                log.setSenderInfo(srcLog.getSenderInfo());
                                log.setReceiverInfo(srcLog.getReceiverInfo());
                                // A single log whose gift id is missing from the local config
                                // fails the whole page, not just that entry.
                                ConfigBean.GiftBean gift = config.getGiftById(srcLog.getGiftId());
                                if (null == gift) {
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                }
                                log.setGift(gift);
                                log.setNum(srcLog.getNum());
                                log.setReward(srcLog.getReward());
                                log.setIncome(srcLog.getIncome());
                                log.setTime(srcLog.getTime());
                                logs.add(log);
                            }
                            bean.setLogs(logs);
                            return bean;
                        }))
                .subscribeOn(mScheduler);
    }

    public Single<GiftStatBean> giftStat() {
        return Single
                .<Long>create(emitter -> {
                    if (null == mCurrentRoom) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(mCurrentRoom.getRoom().getId());
                })
                .flatMap(com.evdarex.datacenter.http.modules.business.voice.room.gift.Api::giftStat)
                .subscribeOn(mScheduler);
    }

    /**
     * Returns the most valuable gift userId has received in the current room, with the gift
     * resolved from the local config.
     */
    public Single<VoiceRoomUserRecvMaxValueGiftBean> getUserRecvMaxValueGift(long userId) {
        return Single
                .<Long>create(emitter -> {
                    if (null == mCurrentRoom) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(mCurrentRoom.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftRecvMaxValue(roomId, userId)
                        .map(result -> {
                            ConfigBean.GiftBean gift = VoiceRepository.getInstance()
                                    .getConfigFromLocal()
                                    .getGiftById(result.getGiftId());
                            // The result is unusable without the gift definition, so an id missing
                            // from the config fails the call.
                            if (null == gift) {
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            }
                            VoiceRoomUserRecvMaxValueGiftBean bean = new VoiceRoomUserRecvMaxValueGiftBean();
                            bean.setSender(result.getSender());
                            bean.setGift(gift);
                            bean.setNum(result.getNum());
                            bean.setTime(result.getTime());
                            return bean;
                        }))
                .subscribeOn(mScheduler);
    }

    public Single<GiftSaleInfoBean> giftSaleInfo() {
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.giftSaleInfo();
    }

    public Single<Optional<GiftSaleBean>> giftSale(List<GiftSaleParamBean> items) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.giftSale(items);
    }

    /**
     * Lists bag items that can be sold, each with its current goods price. Only gifts the mall
     * reports with goods are included.
     */
    public Single<List<VoiceGiftSaleItemBean>> getGiftSaleItems() {
        return SelfRepository.getInstance().getSelfVoiceBagItems()
                .flatMap(bagItems -> {
                    // An empty bag returns an empty list without calling the mall API.
                    if (bagItems.size() == 0) {//背包里面没东西
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> giftIds = new ArrayList<>();
                    for (BagItemBean i : bagItems) {
                        giftIds.add(i.getGift().getGiftId());
                    }
                    return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds)
                            .map(result -> {
                                List<VoiceGiftSaleItemBean> saleItems = new ArrayList<>();
                                for (GiftGoodsBean.GiftBean giftGoods : result.getGifts()) {
                                    // Gifts the mall returns without goods have no price and are
                                    // left out of the sale list.
                                    if (null == giftGoods.getGoods()) {
                                        continue;
                                    }
                                    // Only the first bag item with a matching gift id is used. Any
                                    // later bag entries with the same gift id produce no extra
                                    // sale item.
                                    for (BagItemBean i : bagItems) {
                                        if (i.getGift().getGiftId() == giftGoods.getId()) {
                                            VoiceGiftSaleItemBean item = new VoiceGiftSaleItemBean();
                                            item.setGift(i.getGift());
                                            item.setNum(i.getNum());
                                            //礼物定价
                                            item.setPrice(giftGoods.getGoods().getPrice());
                                            saleItems.add(item);
                                            break;
                                        }
                                    }
                                }
                                return saleItems;
                            });
                });
    }

    /**
     * 获取砸蛋次数
     */
    public Single<Long> getEggHammerNum(int type) {
        return VoiceRepository.getInstance().getRoomConfigPreferLocal()
                .flatMap(config -> {
                    // -1 marks "no hammer of this type found". This assumes real hammer ids are
                    // never -1.
                    long roomHammerId = -1;
                    for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean hammer : config.getHammers()) {
                        if (hammer.getType() == type) {
                            roomHammerId = hammer.getId();
                            break;
                        }
                    }
                    // A type that is missing from the room config fails without querying the bag.
                    if (roomHammerId == -1) {
                        return Single.error(new Exception(Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed)));
                    }
                    return com.evdarex.datacenter.http.modules.base.user.bags.Api.getItemsNum(Collections.singletonList(roomHammerId));
                })
                .map(items -> items.getItems()[0].getNum());
    }

    /**
     * 获取砸蛋锤子
     */
    public Single<VoiceRoomEggHammerGoodsInfoBean> getEggHammerGoodsInfo(int type) {
        // Both the room config and the egg shop's goods are needed. The goods request depends on
        // the shop id from the voice config, so it is chained after it, and then zipped with the
        // room config.
        return VoiceRepository.getInstance().getConfigPreferLocal()
                .flatMap(localConfig -> Single
                        .zip(VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                                com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(localConfig.getEggShopId())),
                                (roomConfig, goodsBean) -> new Object[]{roomConfig, goodsBean})
                        .map(os -> {
                            com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean) os[0];
                            GoodsBean goods = (GoodsBean) os[1];
                            long roomHammerId = -1;
                            for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean hammer : config.getHammers()) {
                                if (hammer.getType() == type) {
                                    roomHammerId = hammer.getId();
                                    break;
                                }
                            }
                            if (roomHammerId == -1) {
                                throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed));
                            }
                            GoodsInfoBean roomHammerGoods = null;
                            for (GoodsInfoBean goodsInfo : goods.getGoods()) {
                                // A goods entry is matched by the id of its first item only, so
                                // the hammer must be the first item of its goods.
                                if (goodsInfo.getItems()[0].getId() == roomHammerId) {
                                    roomHammerGoods = goodsInfo;
                                    break;
                                }
                            }
                            // Fails if the egg shop sells no goods whose first item is the
                            // configured hammer.
                            if (roomHammerGoods == null) {
                                throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_goods_failed));
                            }
                            VoiceRoomEggHammerGoodsInfoBean bean = new VoiceRoomEggHammerGoodsInfoBean();
                            bean.setGoodsId(roomHammerGoods.getId());
                            bean.setPrice(roomHammerGoods.getPrice());
                            return bean;
                        }));
    }

    /**
     * 购买砸蛋锤子
     */
    public Single<Boolean> buyEggHammer(long goodsId, int num) {
        // Any successful order maps to true. Failures arrive as an error, never as false.
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(goodsId, num)
                .map(bean -> true);
    }

    /**
     * 砸蛋
     */
    public Single<VoiceRoomEggSmashBean> eggSmash(int type, int num) {
        // The room is read once, before the request is built. With no current room, 0 is sent as
        // the room id instead of failing locally.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        // The smash request and the config lookup are zipped, so a failure in either one fails the
        // whole result.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.smash(null == currentRoom ? 0L : currentRoom.getRoom().getId(), num, type),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (smashBean, configBean) -> new Object[]{smashBean, configBean})
                .subscribeOn(mScheduler)
                .map(os -> {
                    SmashBean smash = (SmashBean) os[0];
                    ConfigBean config = (ConfigBean) os[1];
                    List<VoiceRoomEggSmashBean.EggBean> eggs = new ArrayList<>();
                    for (SmashBean.EggBean srcEgg : smash.getEggs()) {
                        VoiceRoomEggSmashBean.EggBean egg = new VoiceRoomEggSmashBean.EggBean();
                        egg.setIsWin(srcEgg.getIsWin());
                        // Only winning eggs carry a gift. Losing eggs are kept in the list without
                        // one, so the list has the same count and order as the server's eggs.
                        if (srcEgg.getIsWin()) {
                            ConfigBean.GiftBean gift = config.getGiftById(srcEgg.getGift().getId());
                            // A won gift missing from the local config fails the whole smash
                            // result, even though the smash itself has already been done.
                            if (null == gift) {
                                throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            }
                            VoiceRoomEggSmashBean.EggBean.GiftBean giftInfo = new VoiceRoomEggSmashBean.EggBean.GiftBean();
                            giftInfo.setGift(gift);
                            giftInfo.setNum(srcEgg.getGift().getNum());
                            egg.setGift(giftInfo);
                        }
                        eggs.add(egg);
                    }
                    VoiceRoomEggSmashBean result = new VoiceRoomEggSmashBean();
                    result.setEggs(eggs);
                    return result;
                });
    }

    /**
     * 蛋蛋配置
     */
    public Single<List<VoiceRoomEggConfigItemBean>> getEggConfigs(int type) {
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.config(type)
                .flatMap(eggConfig -> {
                    // With no gifts, neither the goods call nor the config lookup is made, and an
                    // empty list is emitted.
                    if (eggConfig.getGifts().length == 0) {
                        // The list type is inferred from the declared result type, so callers get
                        // an empty, modifiable list.
                        return Single.just(new ArrayList<>());
                    }
                    // toObject boxes the primitive ids so they can go into a List<Long> for the
                    // goods call. This same list also drives the loop below, one item per id,
                    // duplicates included.
                    List<Long> giftIds = Arrays.asList(ArrayUtils.toObject(eggConfig.getGifts()));
                    // Both sources must succeed. An error from either ends this Single with that
                    // error.
                    return Single.zip(com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                            .map(pair -> {
                                GiftGoodsBean giftGoodsBean = pair.first;
                                ConfigBean configBean = pair.second;
                                // Items are appended in gift-id order and sorted at the end, so
                                // insertion order does not reach callers.
                                List<VoiceRoomEggConfigItemBean> list = new LinkedList<>();
                                for (long giftId : giftIds) {
                                    ConfigBean.GiftBean gift = configBean.getGiftById(giftId);
                                    if (gift == null) {
                                        // A gift id missing from the local config fails the whole
                                        // request. No partial list is emitted.
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }
                                    VoiceRoomEggConfigItemBean item = new VoiceRoomEggConfigItemBean();
                                    item.setGift(gift);
                                    // Reset for every gift, so a price from one gift never carries
                                    // over to the next.
                                    double price = -1;
                                    // only the first entry with a matching id counts
                                    for (GiftGoodsBean.GiftBean giftBean : giftGoodsBean.getGifts()) {
                                        if (giftBean.getId() == giftId) {
                                            GoodsInfoBean goods = giftBean.getGoods();
                                            if (goods != null) {
                                                price = goods.getPrice();
                                            }
                                            break;
                                        }
                                    }
                                    // -1 means no price was found. Either no goods entry has this
                                    // id, or the first matching entry had no goods. In both cases
                                    // the whole list fails, not just this gift.
                                    if (price == -1) {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }
                                    item.setPrice(price);
                                    list.add(item);
                                }
                                // The final order comes from the item type's own comparison, not
                                // from the order of the gift ids in the egg config.
                                Collections.sort(list);
                                return list;
                            });
                });
    }

    /**
     * 宝箱礼物列表
     */
    public Single<VoiceRoomBoxGiftListBean> boxGiftList() {
        // Waits for both the box gift list and the gift config. Either failing fails the result.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.gift(), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .flatMap(pair -> {
                    GiftListBean giftListBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<Long> giftIds = new ArrayList<>();
                    for (GiftListBean.GiftBean gift : giftListBean.getGifts()) {
                        giftIds.add(gift.getId());
                    }
                    // No gift ids means no goods call. The empty result has an empty gift list and
                    // num 0.
                    if (giftIds.size() == 0) {
                        VoiceRoomBoxGiftListBean emptyRet = new VoiceRoomBoxGiftListBean();
                        emptyRet.setGifts(new ArrayList<>());
                        emptyRet.setNum(0);
                        return Single.just(emptyRet);
                    }
                    return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds).map(giftGoodsBean -> {
                        VoiceRoomBoxGiftListBean ret = new VoiceRoomBoxGiftListBean();
                        List<VoiceRoomBoxGiftListBean.GiftBean> list = new ArrayList<>();
                        // Walks the server gift list, so output order and duplicates follow the
                        // server response.
                        for (GiftListBean.GiftBean giftBean : giftListBean.getGifts()) {
                            VoiceRoomBoxGiftListBean.GiftBean item = new VoiceRoomBoxGiftListBean.GiftBean();
                            ConfigBean.GiftBean gift = configBean.getGiftById(giftBean.getId());
                            // One gift id missing from the config fails the whole gift list.
                            if (gift == null) {
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            }
                            item.setGift(gift);
                            // Reset per gift, so a missing price is detected for each gift
                            // separately.
                            double price = -1;
                            // Same rule as the egg config: only the first goods entry with a
                            // matching id is used.
                            for (GiftGoodsBean.GiftBean giftGood : giftGoodsBean.getGifts()) {
                                if (giftGood.getId() == giftBean.getId()) {
                                    GoodsInfoBean goods = giftGood.getGoods();
                                    if (goods != null) {
                                        price = goods.getPrice();
                                    }
                                    break;
                                }
                            }
                            // -1 means there was no matching goods entry, or the match had no
                            // goods. The whole gift list fails.
                            if (price == -1) {
                                throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                            }
                            item.setPrice(price);
                            list.add(item);
                            // Each pass overwrites num, so the result carries the num of the last
                            // gift in the server list. The empty branch above sets num to 0.
                            ret.setNum(giftBean.getNum());
                        }
                        ret.setGifts(list);
                        return ret;
                    });
                });
    }

    /**
     * 开通宝箱
     *
     * @param giftId 礼物id
     */
    public Single<Optional<CreateBean>> boxCreate(long giftId) {
        // The field is read once so the null check and the id read see the same room. With no
        // current room, room id 0 is sent.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api
                .create(null == currentRoom ? 0L : currentRoom.getRoom().getId(), giftId);
    }

    /**
     * 宝箱抽奖
     *
     * @param boxId 宝箱id
     */
    public Single<VoiceRoomBoxOpenBean> boxOpen(long boxId) {
        // Same single read of the current room as in boxCreate. Room id 0 is sent when there is
        // none.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api
                .open(null == currentRoom ? 0L : currentRoom.getRoom().getId(), boxId), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .map(pair -> {
                    OpenBean openBean = pair.first;
                    ConfigBean configBean = pair.second;
                    // The drawn gift must exist in the local config, or the result fails even
                    // though the open request itself succeeded.
                    ConfigBean.GiftBean gift = configBean.getGiftById(openBean.getGiftId());
                    if (gift == null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    VoiceRoomBoxOpenBean ret = new VoiceRoomBoxOpenBean();
                    ret.setGift(gift);
                    // Only the gift and its count are carried over from the open response.
                    ret.setGiftNum(openBean.getGiftNum());
                    return ret;
                });
    }

    /**
     * 宝箱开启记录
     *
     * @param boxId 宝箱id
     */
    public Single<OpenLogsBean> boxOpenLogs(long boxId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api.openLogs(boxId);
    }

    /**
     * 获取所有的礼物宝箱
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxAll(Long indexId, int size) {
        // Box ids, users, counts, state, openers and winner are copied straight from the server.
        // Only the gift, from config, and the price, from goods, are resolved here.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.all(indexId, size), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .flatMap(pair -> {
                    AllBean allBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<Long> giftIds = new ArrayList<>();
                    for (BoxInfoBean box : allBean.getBoxes()) {
                        giftIds.add(box.getGiftId());
                    }
                    // An empty page skips the goods call and emits an empty list.
                    if (giftIds.size() == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    return
                            com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds).map(giftGoodsBean -> {
                                List<VoiceRoomBoxPageInfoBean> boxes = new ArrayList<>();
                                for (BoxInfoBean box : allBean.getBoxes()) {
                                    VoiceRoomBoxInfoBean item = new VoiceRoomBoxInfoBean();
                                    item.setId(box.getId());
                                    item.setUser(box.getUser());
                                    ConfigBean.GiftBean gift = configBean.getGiftById(box.getGiftId());
                                    // A box whose gift is missing from the config fails the whole
                                    // page.
                                    if (gift == null) {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }
                                    item.setGift(gift);
                                    // Reset per box, so each box needs its own matching goods
                                    // entry.
                                    double price = -1;
                                    // Only the first goods entry with this gift id is used.
                                    for (GiftGoodsBean.GiftBean giftBean : giftGoodsBean.getGifts()) {
                                        if (giftBean.getId() == box.getGiftId()) {
                                            GoodsInfoBean goods = giftBean.getGoods();
                                            if (goods != null) {
                                                price = goods.getPrice();
                                            }
                                            break;
                                        }
                                    }
                                    // The whole page fails when any box has no price.
                                    if (price == -1) {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }
                                    item.setPrice(price);
                                    item.setGiftNum(box.getGiftNum());
                                    item.setState(box.getState());
                                    item.setOpenUsers(box.getOpenUsers());
                                    item.setWinner(box.getWinner());

                                    // Each box is wrapped in a page entry whose id is the box id.
                                    VoiceRoomBoxPageInfoBean pageInfo = new VoiceRoomBoxPageInfoBean();
                                    pageInfo.setId(item.getId());
                                    pageInfo.setBox(item);
                                    boxes.add(pageInfo);
                                }
                                return boxes;
                            });
                });
    }

    /**
     * 获取可开启的礼物宝箱
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxOpenable(Long indexId, int size) {
        // Same mapping as boxAll, over the openable boxes.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.openable(indexId, size), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .flatMap(pair -> {
                    OpenableBean openableBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<Long> giftIds = new ArrayList<>();
                    for (BoxInfoBean box : openableBean.getBoxes()) {
                        giftIds.add(box.getGiftId());
                    }
                    // An empty page skips the goods call.
                    if (giftIds.size() == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    return
                            com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds).map(giftGoodsBean -> {
                                List<VoiceRoomBoxPageInfoBean> boxes = new ArrayList<>();
                                for (BoxInfoBean box : openableBean.getBoxes()) {
                                    VoiceRoomBoxInfoBean item = new VoiceRoomBoxInfoBean();
                                    item.setId(box.getId());
                                    item.setUser(box.getUser());
                                    ConfigBean.GiftBean gift = configBean.getGiftById(box.getGiftId());
                                    if (gift == null) {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }
                                    item.setGift(gift);
                                    // Reset per box, so each box needs its own matching goods
                                    // entry.
                                    double price = -1;
                                    for (GiftGoodsBean.GiftBean giftBean : giftGoodsBean.getGifts()) {
                                        if (giftBean.getId() == box.getGiftId()) {
                                            GoodsInfoBean goods = giftBean.getGoods();
                                            if (goods != null) {
                                                price = goods.getPrice();
                                            }
                                            break;
                                        }
                                    }
                                    // One unpriced box fails the whole page.
                                    if (price == -1) {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }
                                    item.setPrice(price);
                                    item.setGiftNum(box.getGiftNum());
                                    item.setState(box.getState());
                                    item.setOpenUsers(box.getOpenUsers());
                                    item.setWinner(box.getWinner());

                                    VoiceRoomBoxPageInfoBean pageInfo = new VoiceRoomBoxPageInfoBean();
                                    pageInfo.setId(item.getId());
                                    pageInfo.setBox(item);
                                    boxes.add(pageInfo);
                                }
                                return boxes;
                            });
                });
    }

    /**
     * 我创建的宝箱
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxMyCreated(Long indexId, int size) {
        // Same mapping as boxAll, over the boxes the user created.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.myCreated(indexId, size), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .flatMap(pair -> {
                    MyCreatedBean myCreatedBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<Long> giftIds = new ArrayList<>();
                    for (BoxInfoBean box : myCreatedBean.getBoxes()) {
                        giftIds.add(box.getGiftId());
                    }
                    // An empty page skips the goods call.
                    if (giftIds.size() == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    return
                            com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds).map(giftGoodsBean -> {
                                List<VoiceRoomBoxPageInfoBean> boxes = new ArrayList<>();
                                for (BoxInfoBean box : myCreatedBean.getBoxes()) {
                                    VoiceRoomBoxInfoBean item = new VoiceRoomBoxInfoBean();
                                    item.setId(box.getId());
                                    item.setUser(box.getUser());
                                    ConfigBean.GiftBean gift = configBean.getGiftById(box.getGiftId());
                                    if (gift == null) {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }
                                    item.setGift(gift);
                                    // Reset per box, so each box needs its own matching goods
                                    // entry.
                                    double price = -1;
                                    for (GiftGoodsBean.GiftBean giftBean : giftGoodsBean.getGifts()) {
                                        if (giftBean.getId() == box.getGiftId()) {
                                            GoodsInfoBean goods = giftBean.getGoods();
                                            if (goods != null) {
                                                price = goods.getPrice();
                                            }
                                            break;
                                        }
                                    }
                                    // One unpriced box fails the whole page.
                                    if (price == -1) {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }
                                    item.setPrice(price);
                                    item.setGiftNum(box.getGiftNum());
                                    item.setState(box.getState());
                                    item.setOpenUsers(box.getOpenUsers());
                                    item.setWinner(box.getWinner());

                                    VoiceRoomBoxPageInfoBean pageInfo = new VoiceRoomBoxPageInfoBean();
                                    pageInfo.setId(item.getId());
                                    pageInfo.setBox(item);
                                    boxes.add(pageInfo);
                                }
                                return boxes;
                            });
                });
    }

    /**
     * 获取我开出的宝箱礼物
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxMyOpened(Long indexId, int size) {
        // Each entry wraps a box. The gift, price and box fields are read from the inner box.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.myOpened(indexId, size), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .flatMap(pair -> {
                    MyOpenedBean myOpenedBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<Long> giftIds = new ArrayList<>();
                    for (MyOpenedBean.BoxBean boxBean : myOpenedBean.getBoxes()) {
                        giftIds.add(boxBean.getBox().getGiftId());
                    }
                    // An empty page skips the goods call.
                    if (giftIds.size() == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    return
                            com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds).map(giftGoodsBean -> {
                                List<VoiceRoomBoxPageInfoBean> boxes = new ArrayList<>();
                                for (MyOpenedBean.BoxBean boxBean : myOpenedBean.getBoxes()) {
                                    VoiceRoomBoxInfoBean item = new VoiceRoomBoxInfoBean();
                                    item.setId(boxBean.getBox().getId());
                                    item.setUser(boxBean.getBox().getUser());
                                    ConfigBean.GiftBean gift = configBean.getGiftById(boxBean.getBox().getGiftId());
                                    if (gift == null) {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }
                                    item.setGift(gift);
                                    // Reset per entry, so each opened box needs its own matching
                                    // goods entry.
                                    double price = -1;
                                    for (GiftGoodsBean.GiftBean giftBean : giftGoodsBean.getGifts()) {
                                        if (giftBean.getId() == boxBean.getBox().getGiftId()) {
                                            GoodsInfoBean goods = giftBean.getGoods();
                                            if (goods != null) {
                                                price = goods.getPrice();
                                            }
                                            break;
                                        }
                                    }
                                    // One unpriced box fails the whole page.
                                    if (price == -1) {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }
                                    item.setPrice(price);
                                    item.setGiftNum(boxBean.getBox().getGiftNum());
                                    item.setState(boxBean.getBox().getState());
                                    item.setOpenUsers(boxBean.getBox().getOpenUsers());
                                    item.setWinner(boxBean.getBox().getWinner());

                                    VoiceRoomBoxPageInfoBean pageInfo = new VoiceRoomBoxPageInfoBean();
                                    // The page id comes from the outer opened-record entry, not
                                    // from the box as in the other box lists. Callers reading page
                                    // ids get the record id here and the box id only through the
                                    // box.
                                    pageInfo.setId(boxBean.getId());
                                    pageInfo.setBox(item);
                                    boxes.add(pageInfo);
                                }
                                return boxes;
                            });
                });
    }

    /**
     * Egg logs for the current room, with gifts resolved from the local config. No goods call is
     * made, so entries carry no price.
     */
    public Single<VoiceRoomEggLogsBean> eggLogs(Long indexId, int lastTime, int size) {
        // The current room is read once. Room id 0 is sent when there is none, and indexId,
        // lastTime and size pass through unchanged.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.logs(null == currentRoom ? 0L : currentRoom.getRoom().getId(), indexId, lastTime, size), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .subscribeOn(mScheduler)
                .map(pair -> {
                    LogsBean logsBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<VoiceRoomEggLogsBean.LogBean> logsList = new ArrayList<>();
                    // Output keeps the server order. An empty log list still waits for the config
                    // before emitting an empty result.
                    for (LogsBean.LogBean entityBean : logsBean.getLogs()) {
                        VoiceRoomEggLogsBean.LogBean logBean = new VoiceRoomEggLogsBean.LogBean();
                        logBean.setId(entityBean.getId());
                        logBean.setUser(entityBean.getUser());
                        ConfigBean.GiftBean gift = configBean.getGiftById(entityBean.getGiftId());
                        // One log entry with an unknown gift id fails the whole page of logs.
                        if (gift == null) {
                            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                        }
                        logBean.setGift(gift);
                        logBean.setGiftNum(entityBean.getGiftNum());
                        logBean.setTime(entityBean.getTime());
                        // Entries without a config gift never reach the list, because the throw
                        // above ends the map first.
                        logsList.add(logBean);
                    }
                    VoiceRoomEggLogsBean voiceRoomEggLogsBean = new VoiceRoomEggLogsBean();
                    voiceRoomEggLogsBean.setLogs(logsList);
                    return voiceRoomEggLogsBean;
                });
    }

    /**
     * Egg logs from allLogs. Only a size is passed, with no room or cursor. Gifts are resolved
     * from the local config and no price is looked up.
     */
    public Single<VoiceRoomEggAllLogsBean> eggAllLogs(int size) {
        // The logs request and the config load are zipped. Either failing fails the result.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.allLogs(size), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .map(pair -> {
                    AllLogsBean allLogsBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<VoiceRoomEggAllLogsBean.LogBean> logsList = new ArrayList<>();
                    for (AllLogsBean.LogBean entityBean : allLogsBean.getLogs()) {
                        VoiceRoomEggAllLogsBean.LogBean logBean = new VoiceRoomEggAllLogsBean.LogBean();
                        logBean.setId(entityBean.getId());
                        logBean.setUser(entityBean.getUser());
                        ConfigBean.GiftBean gift = configBean.getGiftById(entityBean.getGiftId());
                        // One log entry with an unknown gift id fails the whole result.
                        if (gift == null) {
                            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                        }
                        logBean.setGift(gift);
                        logBean.setGiftNum(entityBean.getGiftNum());
                        logBean.setTime(entityBean.getTime());
                        // Entries without a config gift never reach the list, because the throw
                        // above ends the map first.
                        logsList.add(logBean);
                    }
                    VoiceRoomEggAllLogsBean voiceRoomAllRewardsBean = new VoiceRoomEggAllLogsBean();
                    voiceRoomAllRewardsBean.setLogs(logsList);
                    return voiceRoomAllRewardsBean;
                })
                .subscribeOn(Schedulers.io());
    }

    public Single<TaskListBean> getBroadcasterTaskList() {
        // The room id is read on mScheduler at subscription time. With no current room the Single
        // fails with the localized room-not-exist message and no request is sent.
        return Single
                .<Long>create(emitter -> {
                    VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }

                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api::taskList)
                .subscribeOn(mScheduler);
    }

    public Single<Optional<TaskRewardBean>> broadcasterTaskReward(long id) {
        return Single
                .<Long>create(emitter -> {
                    VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }

                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.taskReward(roomId, id))
                .subscribeOn(mScheduler);
    }

    public Single<TaskLogBean> getBroadcasterTaskLog(Long lastId, int pageSize) {
        return Single
                .<Long>create(emitter -> {
                    VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }

                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.taskLog(roomId, lastId, pageSize))
                .subscribeOn(mScheduler);
    }

    public Single<UserNoviceGuideGiftBean> sendGiftByGuide(long giftId, double giftPrice, TUser receiver) {
        // The dress lookup runs first, and a failure there fails the whole call before any gift
        // request is made.
        return getSelfDressBaseInfo()
                .observeOn(mScheduler)
                .flatMap(dresses -> {
                    VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                    }

                    return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNoviceGuideGift()
                            .observeOn(mScheduler)
                            .map(bean -> {
                                // A lottery result above zero marks the novice guide as completed.
                                if (bean.getLottery() > 0) {
                                    SelfRepository.getInstance().setIsGuideCompleted(true);
                                }

                                // Re-read the room after the request. If it was left meanwhile, no
                                // local gift notify is produced, but the bean is still returned.
                                VoiceRoomDetailBean currentRoom2 = mCurrentRoom;
                                if (currentRoom2 != null) {
                                    // Build a local notify with amount 1 and push it through the
                                    // same path as server gift notifies, forcing the big lottery
                                    // animation, so the sender sees their own guide gift.
                                    RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                    notify.setType(4000);
                                    notify.setTime(CommonRepository.getInstance().getServerTime());
                                    RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                                    data.setSender(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                                    GiftBaseInfo giftBaseInfo = new GiftBaseInfo();
                                    giftBaseInfo.setId(giftId);
                                    data.setGift(giftBaseInfo);
                                    data.setAmount(1);
                                    data.setReceiver(receiver);
                                    data.setPrice(giftPrice);
                                    data.setLottery(bean.getLottery());
                                    notify.setData(data);

                                    handleSendGiftNotify(notify, true);
                                }

                                return bean;
                            });
                });
    }

    public Single<Optional<KickBean>> roomKick(long userId) {
        return Single
                .<Long>create(emitter -> {
                    VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }

                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> Api.kick(roomId, userId))
                .subscribeOn(mScheduler);
    }

    public Single<GiftLotteryLogsBean> getLuckyGiftLotteryLogs(int filterType, int filterDays, Long lastId, int pageSize) {
        return Single
                .<Long>create(emitter -> {
                    VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }

                    emitter.onSuccess(currentRoom.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftLotteryLogs(roomId, filterType, filterDays, lastId, pageSize))
                .subscribeOn(mScheduler);
    }

    public void onGIFEmotionCompleted(long messageId) {
        Single
                .create(emitter -> {
                    // mCurrentRoom is not null-checked. If no room is current, the
                    // NullPointerException goes to the error log through Single.create.
                    List<VoiceRoomMessageBaseBean> messages = mCurrentRoom.getMessages();
                    int position = -1;
                    for (int i = 0, size = messages.size(); i < size; i++) {
                        if (messages.get(i).getId() == messageId) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) {
                        VoiceRoomMessageBaseBean message = messages.get(position);
                        // The cast assumes the message with this id is an emotion message.
                        // Otherwise ClassCastException is thrown, and Single.create routes it to
                        // the error log.
                        VoiceRoomMessageEmotionBean emotion = (VoiceRoomMessageEmotionBean) message;
                        VoiceRoomMessageEmotionBean emotionNew = new VoiceRoomMessageEmotionBean();
                        emotionNew.setId(emotion.getId());
                        emotionNew.setTime(emotion.getTime());
                        emotionNew.setFrom(emotion.getFrom());
                        emotionNew.setEmotion(emotion.getEmotion());
                        emotionNew.setAnimationCompleted(true);
                        emotionNew.setDresses(emotion.getDresses());
                        // A new bean replaces the old one instead of mutating it, so the replaced
                        // event carries a distinct object. Any field added to
                        // VoiceRoomMessageEmotionBean must also be copied here or it is lost.
                        replaceMessage(position, emotionNew);
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "onGIFEmotionCompleted exception", throwable));
    }

    private void startRefreshRoomDetail() {
        // The Timer is created once and reused. Stopping only cancels the task, so the Timer has
        // to exist before refreshRoomDetail schedules on it.
        if (mRefreshTimer == null) {
            mRefreshTimer = new Timer();
        }
        refreshRoomDetail();
    }

    private void stopRefreshRoomDetail() {
        // Only the pending task is cancelled. The Timer is kept for the next schedule.
        if (mRefreshTask != null) {
            mRefreshTask.cancel();
            mRefreshTask = null;
        }
    }

    /**
     * 刷新房间详情
     */
    final void refreshRoomDetail() {
        // Cancel any pending run first so at most one refresh task is ever scheduled. A brief
        // request already in flight is not cancelled; the identity check on the result covers that
        // case.
        stopRefreshRoomDetail();

        Single
                .create(emitter -> {
                    VoiceRoomDetailBean currentRoom = mCurrentRoom;
                    if (currentRoom == null) {
                        emitter.onSuccess(true);
                        return;
                    }

                    Api.brief(currentRoom.getRoom().getId())
                            .subscribeOn(mScheduler)
                            .subscribe(bean -> {
                                VoiceRoomDetailBean currentRoom2 = mCurrentRoom;
                                // The room was left or switched while the request was in flight.
                                // The result is dropped and no next run is scheduled, so the
                                // polling loop for the old room ends here.
                                if (currentRoom != currentRoom2) {
                                    emitter.onSuccess(true);
                                    return;
                                }

                                //关闭状态
                                if (!bean.getRoom().getIsOpen()) {
                                    emitter.onSuccess(true);
                                    leaveRoom(2)
                                            .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "leaveRoom exception", throwable));
                                    return;
                                }

                                mCurrentRoom.setRoom(bean.getRoom());
                                List<VoiceRoomDetailBean.SeatBean> seats = resolveSeats(bean.getSeats());
                                // Seat order comes from SeatBean's own ordering.
                                Collections.sort(seats);//排下序
                                mCurrentRoom.setSeats(seats);
                                mCurrentRoom.setMy(bean.getMy());
                                mCurrentRoom.setPk(bean.getPk());
                                // Copied into an ArrayList so the stored pond list can be
                                // modified.
                                mCurrentRoom.setPonds(new ArrayList<>(Arrays.asList(bean.getPonds())));

                                // In mode 0 the voice SDK role follows the seat list. Holding a
                                // seat makes this user a broadcaster, and otherwise an audience
                                // member. On its own seat the mic is closed if it is banned or
                                // switched off.
                                if (mCurrentRoom.getMode() == 0) {
                                    IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
                                    SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                                    boolean isBroadcaster = false;
                                    for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                                        if (seat.getUser() == null || seat.getUser().getUserId() != info.getUserId()) {
                                            continue;
                                        }
                                        isBroadcaster = true;
                                        // requireNonNull throws if the server leaves either mic
                                        // flag null on this user's seat. The throw happens inside
                                        // the success consumer, so the SDK role is not updated for
                                        // that refresh.
                                        if (Objects.requireNonNull(seat.getIsMicBan()) || Objects.requireNonNull(seat.getIsMicOff())) {
                                            voiceSDK.closeMic();
                                        } else {
                                            voiceSDK.openMic();
                                        }
                                        break;
                                    }

                                    if (isBroadcaster) {
                                        voiceSDK.becomeBroadcaster();
                                    } else {
                                        voiceSDK.becomeAudience();
                                    }
                                }

                                //启动下次定时器
                                mRefreshTask = new NextRefreshTask(this);
                                // Poll again 3000 ms later. The task runs on the Timer thread, and
                                // refreshRoomDetail moves its work back onto mScheduler through
                                // subscribeOn. mRefreshTimer must already exist, which
                                // startRefreshRoomDetail ensures.
                                mRefreshTimer.schedule(mRefreshTask, 3000L);

                                //通知上层
                                getEventBus().post(new VoiceRoomRefreshedEvent(mCurrentRoom));
                            }, throwable -> {
                                // An ApiException with code 12 also ends polling by leaving the
                                // room. Every other error keeps the loop alive with a retry 3000
                                // ms later.
                                if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 12) {
                                    leaveRoom(4)
                                            .subscribe(Functions.emptyConsumer(), throwable2 -> Log.e(TAG, "leaveRoom exception", throwable2));
                                    emitter.onError(throwable);
                                } else {
                                    //启动下次定时器
                                    mRefreshTask = new RetryRefreshTask(this);
                                    mRefreshTimer.schedule(mRefreshTask, 3000L);
                                    emitter.onError(throwable);
                                }
                            });
                })
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "refresh room detail exception", throwable));
    }

    private long generateMessageId() {
        // Ids are local to this repository and increase by one per message, starting from 1. They
        // are unique only within this instance.
        return mNextMessageId++;
    }

    private void addMessage(VoiceRoomMessageBaseBean message) {
        CopyOnWriteArrayList<VoiceRoomMessageBaseBean> messages = mCurrentRoom.getMessages();
        messages.add(message);
        int size = messages.size();
        int maxSize = 200;
        if (size > maxSize) {
            // Keep only the newest 200 entries. For example, at size 201 this copies subList(1,
            // 201). The room gets a new list instance, so a reference taken earlier will not see
            // later messages.
            CopyOnWriteArrayList<VoiceRoomMessageBaseBean> messagesNew = new CopyOnWriteArrayList<>(messages.subList(size - maxSize, size));
            mCurrentRoom.setMessages(messagesNew);
        }

        // The event is posted after trimming, so listeners reading the room's list already see the
        // capped list.
        getEventBus().post(new VoiceRoomMessageAddedEvent(message));
    }

    private void removeMessage(long messageId) {
        List<VoiceRoomMessageBaseBean> messages = mCurrentRoom.getMessages();
        int position = -1;
        for (int i = 0, size = messages.size(); i < size; i++) {
            if (messages.get(i).getId() == messageId) {
                position = i;
                break;
            }
        }
        // Nothing is posted when no message has this id.
        if (position != -1) {
            messages.remove(position);
            getEventBus().post(new VoiceRoomMessageRemovedEvent(messageId));
        }
    }

    private void replaceMessage(int position, VoiceRoomMessageBaseBean message) {
        // position must be a valid index in the current message list.
        mCurrentRoom.getMessages().set(position, message);
        getEventBus().post(new VoiceRoomMessageReplacedEvent(message));
    }

    private void startCollectTimer() {
        stopCollectTimer();
        mCollectDisposable = Completable
                .timer(60000L, TimeUnit.MILLISECONDS)
                .observeOn(mScheduler)
                .subscribe(() -> {
                    // Cleared before doing the work so a later stopCollectTimer does not touch a
                    // timer that has already fired.
                    mCollectDisposable = null;
                    long messageId = generateMessageId();
                    // Remembers the id of the latest collect message so it can be found in the
                    // message list later.
                    mCollectMessageId = messageId;
                    VoiceRoomMessageCollectBean message = new VoiceRoomMessageCollectBean();
                    message.setId(messageId);
                    message.setTime(CommonRepository.getInstance().getServerTime());
                    addMessage(message);
                }, e -> Log.e(TAG, "startTimerCollect exception", e));
    }

    private void stopCollectTimer() {
        if (mCollectDisposable != null) {
            if (!mCollectDisposable.isDisposed()) {
                mCollectDisposable.dispose();
            }
            mCollectDisposable = null;
        }
    }

    private Single<DressBaseInfo[]> getSelfDressBaseInfo() {
        return Single
                .zip(
                        SelfRepository.getInstance().getDressesPreferLocal(0),
                        SelfRepository.getInstance().getDressesPreferLocal(1),
                        SelfRepository.getInstance().getDressesPreferLocal(2),
                        SelfRepository.getInstance().getDressesPreferLocal(3),
                        SelfRepository.getInstance().getDressesPreferLocal(4),
                        (dresses, dresses2, dresses3, dresses4, dresses5) -> new Object[]{
                                dresses,
                                dresses2,
                                dresses3,
                                dresses4,
                                dresses5})
                .map(dresses -> {
                    List<UserDressInfoBean.DressInfoBean> waveDresses = (List<UserDressInfoBean.DressInfoBean>) dresses[0];
                    List<UserDressInfoBean.DressInfoBean> bubbleDresses = (List<UserDressInfoBean.DressInfoBean>) dresses[1];
                    List<UserDressInfoBean.DressInfoBean> maskDresses = (List<UserDressInfoBean.DressInfoBean>) dresses[2];
                    List<UserDressInfoBean.DressInfoBean> cardDresses = (List<UserDressInfoBean.DressInfoBean>) dresses[3];
                    List<UserDressInfoBean.DressInfoBean> carDresses = (List<UserDressInfoBean.DressInfoBean>) dresses[4];

                    // The result array index equals the dress type set on each entry.
                    DressBaseInfo[] dressBaseInfos = new DressBaseInfo[5];

                    DressBaseInfo waveDressBaseInfo = new DressBaseInfo();
                    waveDressBaseInfo.setType(0);
                    waveDressBaseInfo.setItemIds(resolveDressItemIds(waveDresses));
                    dressBaseInfos[0] = waveDressBaseInfo;

                    DressBaseInfo bubbleDressBaseInfo = new DressBaseInfo();
                    bubbleDressBaseInfo.setType(1);
                    bubbleDressBaseInfo.setItemIds(resolveDressItemIds(bubbleDresses));
                    dressBaseInfos[1] = bubbleDressBaseInfo;

                    DressBaseInfo maskDressBaseInfo = new DressBaseInfo();
                    maskDressBaseInfo.setType(2);
                    maskDressBaseInfo.setItemIds(resolveDressItemIds(maskDresses));
                    dressBaseInfos[2] = maskDressBaseInfo;

                    DressBaseInfo cardDressBaseInfo = new DressBaseInfo();
                    cardDressBaseInfo.setType(3);
                    cardDressBaseInfo.setItemIds(resolveDressItemIds(cardDresses));
                    dressBaseInfos[3] = cardDressBaseInfo;

                    DressBaseInfo carDressBaseInfo = new DressBaseInfo();
                    carDressBaseInfo.setType(4);
                    carDressBaseInfo.setItemIds(resolveDressItemIds(carDresses));
                    dressBaseInfos[4] = carDressBaseInfo;

                    return dressBaseInfos;
                });
    }

    private long[] resolveDressItemIds(List<UserDressInfoBean.DressInfoBean> dresses) {
        // An empty list gives an empty array. Every entry must have a non-null dress.
        long[] itemIds = new long[dresses.size()];
        for (int i = 0, size = dresses.size(); i < size; i++) {
            itemIds[i] = dresses.get(i).getDress().getItemId();
        }
        return itemIds;
    }

    private List<VoiceRoomDetailBean.SeatBean> resolveSeats(DetailBean.SeatBean[] beans) {
        // beans must not be null. Each server seat is copied into a repository seat, and its
        // dresses are resolved into typed dresses.
        List<VoiceRoomDetailBean.SeatBean> seats = new ArrayList<>();
        for (DetailBean.SeatBean bean : beans) {
            VoiceRoomDetailBean.SeatBean seat = new VoiceRoomDetailBean.SeatBean();
            seat.setSeatNo(bean.getSeatNo());
            seat.setUser(bean.getUser());
            seat.setCount(bean.getCount());
            seat.setIsBoss(bean.getIsBoss());
            seat.setIsLock(bean.getIsLock());
            seat.setIsMicOff(bean.getIsMicOff());
            seat.setIsMicBan(bean.getIsMicBan());
            seat.setGiftId(bean.getGiftId());
            seat.setDresses(DressUtil.resolveTypedDresses(bean.getDresses()));
            seat.setSeatDresses(DressUtil.resolveTypedSeatDresses(bean.getSeatDresses()));
            seats.add(seat);
        }
        return seats;
    }

    void handleSendGiftNotify(RoomSendGiftNotify notify, boolean forceBigLotteryAnimation) {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config == null) {
            return;
        }
        // Notifies are dropped silently if the config is not loaded yet, the gift is unknown, or a
        // source gift is given but unknown.
        ConfigBean.GiftBean gift = config.getGiftById(notify.getData().getGift().getId());
        if (gift == null) {
            return;
        }
        ConfigBean.GiftBean srcGift = null;
        if (notify.getData().getSrcGift() != null) {
            srcGift = config.getGiftById(notify.getData().getSrcGift().getId());
            if (srcGift == null) {
                return;
            }
        }

        Long messageId = null;
        //公屏消息
        if (gift.getPondLevel() == 0) {
            long id = generateMessageId();
            messageId = id;
            VoiceRoomMessageGiftBean message = new VoiceRoomMessageGiftBean();
            message.setId(id);
            message.setTime(notify.getTime());
            message.setSender(notify.getData().getSender());
            message.setReceiver(notify.getData().getReceiver());
            message.setGift(gift);
            message.setNum(notify.getData().getAmount());
            message.setSrcGift(srcGift);
            addMessage(message);
        }

        //通知上层
        VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        data.setSender(notify.getData().getSender());
        // The event carries the notify's own gift info, not the config GiftBean used for the
        // screen message.
        data.setGift(notify.getData().getGift());
        data.setAmount(notify.getData().getAmount());
        data.setReceiver(notify.getData().getReceiver());
        data.setPrice(notify.getData().getPrice());
        data.setLottery(notify.getData().getLottery());
        data.setSrcGift(notify.getData().getSrcGift());
        data.setMessageId(messageId);
        data.setForceBigLottery(forceBigLotteryAnimation);
        VoiceRoomGiftSentEvent event = new VoiceRoomGiftSentEvent();
        event.setTime(notify.getTime());
        event.setType(notify.getType());
        event.setData(data);
        getEventBus().post(event);
    }

    private void handleSendGiftAllMicNotify(RoomSendGiftAllMicNotify notify) {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config == null) {
            return;
        }
        ConfigBean.GiftBean gift = config.getGiftById(notify.getData().getGift().getId());
        if (gift == null) {
            return;
        }

        Long messageId = null;
        // Same rules as handleSendGiftNotify, except an all-mic gift has no receiver and never a
        // source gift.
        if (gift.getPondLevel() == 0) {
            long id = generateMessageId();
            messageId = id;
            VoiceRoomMessageGiftBean message = new VoiceRoomMessageGiftBean();
            message.setId(id);
            message.setTime(notify.getTime());
            message.setSender(notify.getData().getSender());
            message.setGift(gift);
            message.setNum(notify.getData().getAmount());
            message.setSrcGift(null);
            addMessage(message);
        }

        VoiceRoomGiftSentAllMicEvent.VoiceRoomGiftSentAllMicData data = new VoiceRoomGiftSentAllMicEvent.VoiceRoomGiftSentAllMicData();
        data.setSender(notify.getData().getSender());
        data.setGift(notify.getData().getGift());
        data.setAmount(notify.getData().getAmount());
        data.setPrice(notify.getData().getPrice());
        data.setLottery(notify.getData().getLottery());
        data.setMessageId(messageId);
        VoiceRoomGiftSentAllMicEvent event = new VoiceRoomGiftSentAllMicEvent();
        event.setTime(notify.getTime());
        event.setType(notify.getType());
        event.setData(data);
        getEventBus().post(event);
    }

    private VoiceRoomGameSingDetailBean convertSingDetail(com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean bean, boolean isMicOn, int submitType) {
        VoiceRoomGameSingDetailBean detail = new VoiceRoomGameSingDetailBean();
        detail.setState(bean.getState());
        detail.setStateStartTime(bean.getStateStartTime());
        detail.setStateEndTime(bean.getStateEndTime());
        detail.setSeats(bean.getSeats());
        // Copied so the detail holds its own modifiable player list. submitType is stored as the
        // submit state.
        detail.setPlayers(new ArrayList<>(Arrays.asList(bean.getPlayers())));
        detail.setSinger(bean.getSinger());
        detail.setSingSuccess(bean.getSingSuccess());
        detail.setRound(bean.getRound());
        detail.setTotalRound(bean.getTotalRound());
        detail.setSong(bean.getSong());
        detail.setIsMicOn(isMicOn);
        detail.setSubmitState(submitType);
        return detail;
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        // Logging out leaves the current room. Errors are only logged.
        leaveRoom(3)
                .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "leaveRoom exception", throwable));
    }

    @Subscribe
    public void onMQTTTNotify(MQTTEvent e) {
        Completable.create(it -> {
            //取当前房间的快照，后续处理都基于它
            VoiceRoomDetailBean mCurrentRoom = this.mCurrentRoom;
            // The local copy shadows the field, so a room swapped in mid-handling does not change
            // which room this message updates. With no room joined, every message is dropped
            // quietly.
            if (mCurrentRoom == null) {
                it.onComplete();
                return;
            }
            long topicRoomId = MQTTUtil.getVoiceRoomIdFromVoiceRoomTopic(e.getTopic());
            long curRoomId = mCurrentRoom.getRoom().getId();
            // A topic for any room other than the current one is ignored without posting anything.
            if (curRoomId != topicRoomId) {
                it.onComplete();
                return;
            }
            int type;
            // Only "type" is read here. The message is parsed again by Gson below. Bad JSON or a
            // missing type goes to onError, so it is logged and not posted.
            try {
                JSONObject json = new JSONObject(e.getMessage());
                type = json.getInt("type");
            } catch (JSONException ex) {
                it.onError(ex);
                return;
            }
            // A new Gson is made for each message. Each case reads the whole message into its own
            // notify class.
            Gson gson = new Gson();
            IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
            switch (type) {
                case 3015: {//文本消息
                    MessageTextNotify notify = gson.fromJson(e.getMessage(), MessageTextNotify.class);
                    long id = generateMessageId();
                    VoiceRoomMessageTextBean bean = new VoiceRoomMessageTextBean();
                    bean.setId(id);
                    bean.setTime(notify.getTime());
                    bean.setFrom(notify.getData().getSender());
                    bean.setContent(notify.getData().getContent());
                    bean.setDresses(DressUtil.resolveTypedDresses(notify.getData().getDresses()));
                    addMessage(bean);
                    getEventBus().post(notify);
                    break;
                }
                case 3014: {//表情消息
                    MessageExpressNotify notify = gson.fromJson(e.getMessage(), MessageExpressNotify.class);
                    long id = generateMessageId();
                    VoiceRoomMessageEmotionBean bean = new VoiceRoomMessageEmotionBean();
                    bean.setId(id);
                    bean.setTime(notify.getTime());
                    bean.setFrom(notify.getData().getSender());
                    bean.setEmotion(notify.getData().getType());
                    // A new emotion starts with its animation not yet played.
                    bean.setAnimationCompleted(false);
                    bean.setDresses(DressUtil.resolveTypedDresses(notify.getData().getDresses()));
                    addMessage(bean);
                    getEventBus().post(notify);
                    break;
                }
                case 4000: {//送礼物
                    RoomSendGiftNotify notify = gson.fromJson(e.getMessage(), RoomSendGiftNotify.class);
                    //判断发送者，如果是自己的话，不用再处理
                    SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
                    // Gifts sent by the current user are skipped. For those, this branch posts
                    // nothing to the event bus itself.
                    if (notify.getData().getSender().getUserId() != self.getUserId()) {
                        //非自己，才处理
                        handleSendGiftNotify(notify, false);
                    }
                    break;
                }
                case 4003: {//麦位开关麦
                    RoomSeatMicOperatedNotify notify = gson.fromJson(e.getMessage(), RoomSeatMicOperatedNotify.class);
                    // Only the first seat holding that user is updated. If the user is not seated,
                    // no seat changes, but the notify is still posted.
                    for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                        if (seat.getUser() != null
                                && seat.getUser().getUserId() == notify.getData().getUser().getUserId()) {
                            seat.setIsMicOff(1 == notify.getData().getType());
                            break;
                        }
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4023: {//麦位禁麦
                    RoomSeatMicBanOperatedNotify notify = gson.fromJson(e.getMessage(), RoomSeatMicBanOperatedNotify.class);
                    VoiceRoomDetailBean.SeatBean targetSeat = null;
                    for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                        if (seat.getUser() != null
                                && seat.getUser().getUserId() == notify.getData().getUser().getUserId()) {
                            seat.setIsMicBan(1 == notify.getData().getType());
                            targetSeat = seat;

                            break;
                        }
                    }
                    if (Objects.requireNonNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId() == notify.getData().getUser().getUserId()) {
                        //1是禁麦，开始要闭麦
                        if (1 == notify.getData().getType()) {
                            voiceSDK.closeMic();
                        } else {
                            //解除禁麦时，如果原来是闭麦状态，就不能开麦
                            if (!Objects.requireNonNull(Objects.requireNonNull(targetSeat).getIsMicOff())) {
                                voiceSDK.openMic();
                            }
                        }
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4004: {//麦位锁定
                    RoomSeatLockOperatedNotify notify = gson.fromJson(e.getMessage(), RoomSeatLockOperatedNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                        // Lock and boss-seat changes are matched by seat number, not by user, so
                        // they work on empty seats too.
                        if (seat.getSeatNo() == notify.getData().getSeat()) {
                            seat.setIsLock(notify.getData().getType() == 0);
                            break;
                        }
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4005: {//麦位积分变化
                    RoomSeatScoreChangedNotify notify = gson.fromJson(e.getMessage(), RoomSeatScoreChangedNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                        if (seat.getUser() != null
                                && seat.getUser().getUserId() == notify.getData().getUser().getUserId()) {
                            // The score is replaced with the server amount, not added to it.
                            seat.setCount(notify.getData().getAmount());
                            break;
                        }
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4034: {//麦位数量变化
                    RoomSeatNumChangedNotify notify = gson.fromJson(e.getMessage(), RoomSeatNumChangedNotify.class);
                    List<VoiceRoomDetailBean.SeatBean> newSeats = resolveSeats(notify.getData().getSeats());
                    // The seats from resolveSeats leave out the seat held at index 0, so that seat
                    // is carried over from the current list. Sorting puts it back by the SeatBean
                    // ordering. This needs a non-empty current seat list and a mutable list from
                    // resolveSeats.
                    newSeats.add(mCurrentRoom.getSeats().get(0));
                    Collections.sort(newSeats);
                    // The stored seat count leaves out the carried-over seat. For example, 8 seats
                    // from the server plus the kept one give a list of 9, and setSeat(8) is
                    // called.
                    mCurrentRoom.getRoom().setSeat(newSeats.size() - 1);
                    mCurrentRoom.setSeats(newSeats);
                    getEventBus().post(notify);
                    break;
                }
                case 4006: {//PK状态变化
                    RoomPKStateChangedNotify notify = gson.fromJson(e.getMessage(), RoomPKStateChangedNotify.class);
                    DetailBean.PKBean pk = mCurrentRoom.getPk();
                    // The PK bean is updated in place field by field. Punishment is set separately
                    // by 4024.
                    pk.setPhase(notify.getData().getState());
                    pk.setStartTime(notify.getData().getStartTime());
                    pk.setEndTime(notify.getData().getEndTime());
                    pk.setResult(notify.getData().getResult());
                    pk.setRedNum(notify.getData().getRedNum());
                    pk.setBlueNum(notify.getData().getBlueNum());
                    getEventBus().post(notify);
                    break;
                }
                case 4007: {//记分器操作
                    RoomCounterOperatedNotify notify = gson.fromJson(e.getMessage(), RoomCounterOperatedNotify.class);
                    // Type 0 opens the counter, 1 closes it and zeroes all scores, and 2 zeroes
                    // scores without closing it. An unknown type is logged, and the notify is
                    // still posted.
                    switch (notify.getData().getType()) {
                        case 0: {
                            mCurrentRoom.getRoom().setIsCounterOpen(true);
                            break;
                        }
                        case 1: {
                            mCurrentRoom.getRoom().setIsCounterOpen(false);
                            //现在记分器是关闭的，所有人的积分都归零
                            for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                                seat.setCount(0);
                            }
                            break;
                        }
                        case 2: {
                            //重置记分器，所有人的积分都归零
                            for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                                seat.setCount(0);
                            }
                            break;
                        }
                        default: {
                            Log.e(TAG, "wrong type: " + notify.getData().getType());
                            break;
                        }
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4008: {//计时器操作
                    RoomTimerOperatedNotify notify = gson.fromJson(e.getMessage(), RoomTimerOperatedNotify.class);
                    // Type 0 sets the end time. Any other type stores 0, so a zero end time means
                    // no timer is running.
                    if (notify.getData().getType() == 0) {
                        mCurrentRoom.getRoom().setTimerEndTime(notify.getData().getEndTime());
                    } else {
                        mCurrentRoom.getRoom().setTimerEndTime(0);
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4009: {//计时器加时
                    RoomTimerTimeAddedNotify notify = gson.fromJson(e.getMessage(), RoomTimerTimeAddedNotify.class);
                    // The server sends the new absolute end time, not the added amount.
                    mCurrentRoom.getRoom().setTimerEndTime(notify.getData().getEndTime());
                    getEventBus().post(notify);
                    break;
                }
                case 4010: {//公屏操作
                    RoomPublicScreenOperatedNotify notify = gson.fromJson(e.getMessage(), RoomPublicScreenOperatedNotify.class);
                    mCurrentRoom.getRoom().setIsScreenOpen(notify.getData().getType() == 0);
                    getEventBus().post(notify);
                    break;
                }
                case 4018: {//全麦禁麦
                    RoomAllMicOperatedNotify notify = gson.fromJson(e.getMessage(), RoomAllMicOperatedNotify.class);
                    mCurrentRoom.getRoom().setIsMicBan(1 == notify.getData().getType());
                    getEventBus().post(notify);
                    break;
                }
                case 4017: {//黑名单操作
                    RoomBlackListOperatedNotify notify = gson.fromJson(e.getMessage(), RoomBlackListOperatedNotify.class);
                    if (Objects.requireNonNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId() == notify.getData().getUser().getUserId()) {
                        if (notify.getData().getType() == 0) {//拉入房间黑名单
                            //被拉黑了，就强制变成听众
                            voiceSDK.becomeAudience();
                            mCurrentRoom.getMy().setIsBlack(true);
                        } else {
                            mCurrentRoom.getMy().setIsBlack(false);
                        }
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4011: {//话题变化
                    RoomTopicChangedNotify notify = gson.fromJson(e.getMessage(), RoomTopicChangedNotify.class);
                    // Only the topic name is kept on the room.
                    mCurrentRoom.getRoom().setTopic(notify.getData().getTopic().getName());
                    getEventBus().post(notify);
                    break;
                }
                case 4012: {//主播申请
                    RoomBroadcasterApplyNotify notify = gson.fromJson(e.getMessage(), RoomBroadcasterApplyNotify.class);
                    getEventBus().post(notify);
                    break;
                }
                case 4013: {//主播申请处理
                    RoomBroadcasterApplyOperatedNotify notify = gson.fromJson(e.getMessage(), RoomBroadcasterApplyOperatedNotify.class);
                    getEventBus().post(notify);
                    break;
                }
                case 4014: {//广播员操作
                    RoomBroadcasterOperatedNotify notify = gson.fromJson(e.getMessage(), RoomBroadcasterOperatedNotify.class);
                    getEventBus().post(notify);
                    break;
                }
                case 4015: {//公告变化
                    RoomNoticeChangedNotify notify = gson.fromJson(e.getMessage(), RoomNoticeChangedNotify.class);
                    mCurrentRoom.getRoom().setNotice(notify.getData().getNotice());
                    // The notice is stored even when empty. Only a non-empty notice adds a message
                    // to the screen.
                    if (!TextUtils.isEmpty(notify.getData().getNotice())) {
                        long id = generateMessageId();
                        VoiceRoomMessageRoomNoticeBean bean = new VoiceRoomMessageRoomNoticeBean();
                        bean.setId(id);
                        bean.setTime(notify.getTime());
                        bean.setContent(notify.getData().getNotice());
                        addMessage(bean);
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4016: {//在线人数变化
                    RoomOnlineNumChangedNotify notify = gson.fromJson(e.getMessage(), RoomOnlineNumChangedNotify.class);
                    mCurrentRoom.getRoom().setOnlineNum(notify.getData().getNum());
                    getEventBus().post(notify);
                    break;
                }
                case 4019: {//密码操作
                    RoomPasswordOperatedNotify notify = gson.fromJson(e.getMessage(), RoomPasswordOperatedNotify.class);
                    mCurrentRoom.getRoom().setHasPassword(notify.getData().getType() == 0);
                    getEventBus().post(notify);
                    break;
                }
                case 4020: {//房间即将解散
                    RoomWillDismissNotify notify = gson.fromJson(e.getMessage(), RoomWillDismissNotify.class);
                    mCurrentRoom.getRoom().setEndTime(notify.getData().getTime());
                    getEventBus().post(notify);
                    break;
                }
                case 4021: {//房间已解散
                    RoomDismissedNotify notify = gson.fromJson(e.getMessage(), RoomDismissedNotify.class);
                    long selfId = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
                    if (notify.getData().getUserId() == selfId) {
                        // The leave reason depends on who dismissed the room: 0 if it was the
                        // current user, 2 otherwise. leaveRoom is subscribed and not awaited, and
                        // any failure is only logged.
                        leaveRoom(0)
                                .subscribe(Functions.emptyConsumer(), err -> Log.e(TAG, "leaveRoom exception", err));
                    } else {
                        leaveRoom(2)
                                .subscribe(Functions.emptyConsumer(), err -> Log.e(TAG, "leaveRoom exception", err));
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4022: {//背景变化
                    RoomBackgroundChangedNotify notify = gson.fromJson(e.getMessage(), RoomBackgroundChangedNotify.class);
                    mCurrentRoom.getRoom().setBgImg(notify.getData().getUrl());
                    getEventBus().post(notify);
                    break;
                }
                case 4033: {//全麦送礼
                    RoomSendGiftAllMicNotify notify = gson.fromJson(e.getMessage(), RoomSendGiftAllMicNotify.class);
                    SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
                    // As with single gifts, an all-mic gift sent by the current user is skipped,
                    // and nothing is posted here.
                    if (notify.getData().getSender().getUserId() != self.getUserId()) {
                        //非自己，才处理
                        handleSendGiftAllMicNotify(notify);
                    }
                    break;
                }
                case 4035: {//用户被踢出
                    RoomUserKickedNotify notify = gson.fromJson(e.getMessage(), RoomUserKickedNotify.class);
                    if (CommonUtil.assertNotNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId() == notify.getData().getUser().getUserId()) {
                        // Only a kick aimed at the current user makes it leave, with reason 4.
                        // Kicks of others are only posted.
                        leaveRoom(4)
                                .subscribe(Functions.emptyConsumer(), err -> Log.e(TAG, "leaveRoom exception", err));
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4024: {//PK惩罚变化
                    RoomPKPunishmentChangedNotify notify = gson.fromJson(e.getMessage(), RoomPKPunishmentChangedNotify.class);
                    mCurrentRoom.getPk().setPunish(notify.getData().getPunish());
                    getEventBus().post(notify);
                    break;
                }
                case 4025: {//禁言操作
                    RoomUserChatBanOperatedNotify notify = gson.fromJson(e.getMessage(), RoomUserChatBanOperatedNotify.class);
                    long selfId = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
                    if (selfId == notify.getData().getUser().getUserId()) {
                        // Chat ban and role changes are stored only when they target the current
                        // user. Others' changes are only posted.
                        mCurrentRoom.getMy().setIsChatBan(1 == notify.getData().getType());
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4026: {//角色变化
                    RoomUserRoleChangedNotify notify = gson.fromJson(e.getMessage(), RoomUserRoleChangedNotify.class);
                    long selfId = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
                    if (selfId == notify.getData().getUser().getUserId()) {
                        mCurrentRoom.getMy().setRole(notify.getData().getType());
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4027: {//热度变化
                    RoomHotChangedNotify notify = gson.fromJson(e.getMessage(), RoomHotChangedNotify.class);
                    mCurrentRoom.getRoom().setHot(notify.getData().getHot());
                    getEventBus().post(notify);
                    break;
                }
                case 4028: {//用户进入，离开房间
                    RoomUserEnterLeaveNotify notify = gson.fromJson(e.getMessage(), RoomUserEnterLeaveNotify.class);
                    // Only entries (type 0) add a screen message. Leaves are only posted.
                    if (notify.getData().getType() == 0) {//进入房间
                        long id = generateMessageId();
                        VoiceRoomMessageUserEnterBean bean = new VoiceRoomMessageUserEnterBean();
                        bean.setId(id);
                        bean.setTime(notify.getTime());
                        bean.setUser(notify.getData().getUser());
                        addMessage(bean);
                    }
                    getEventBus().post(notify);

                    break;
                }
                case 4029: {//房间名称改变
                    RoomNameChangedNotify notify = gson.fromJson(e.getMessage(), RoomNameChangedNotify.class);
                    mCurrentRoom.getRoom().setName(notify.getData().getName());
                    getEventBus().post(notify);
                    break;
                }
                case 4030: {//麦位样式变化
                    RoomMicUseTypeChangedNotify notify = gson.fromJson(e.getMessage(), RoomMicUseTypeChangedNotify.class);
                    mCurrentRoom.getRoom().setMicUseType(notify.getData().getType());
                    getEventBus().post(notify);
                    break;
                }
                case 4031: {//上麦
                    RoomSeatSitDownNotify notify = gson.fromJson(e.getMessage(), RoomSeatSitDownNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                        if (seat.getSeatNo() == notify.getData().getSeat()) {
                            seat.setUser(notify.getData().getUser());
                            seat.setCount(notify.getData().getScore());
                            seat.setIsMicOff(notify.getData().getIsMicOff());
                            seat.setIsMicBan(notify.getData().getIsMicBan());
                            seat.setGiftId(notify.getData().getGiftId());
                            seat.setDresses(DressUtil.resolveTypedDresses(notify.getData().getDresses()));
                            seat.setSeatDresses(DressUtil.resolveTypedSeatDresses(notify.getData().getSeatDresses()));
                            break;
                        }
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4032: {//下麦
                    RoomSeatStandUpNotify notify = gson.fromJson(e.getMessage(), RoomSeatStandUpNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                        if (seat.getSeatNo() == notify.getData().getSeat()) {
                            seat.setUser(null);
                            seat.setCount(0);
                            seat.setGiftId(null);
                            seat.setDresses(new ArrayList<>());
                            seat.setSeatDresses(new ArrayList<>());
                            break;
                        }
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4001: {//老板位操作
                    RoomSeatBossOperatedNotify notify = gson.fromJson(e.getMessage(), RoomSeatBossOperatedNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                        if (seat.getSeatNo() == notify.getData().getSeat()) {
                            seat.setIsBoss(notify.getData().getType() == 0);
                            break;
                        }
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4036: {//麦位装扮变化
                    RoomSeatDressChangedNotify notify = gson.fromJson(e.getMessage(), RoomSeatDressChangedNotify.class);
                    for (VoiceRoomDetailBean.SeatBean seat : mCurrentRoom.getSeats()) {
                        if (seat.getUser() != null
                                && seat.getUser().getUserId() == notify.getData().getUser().getUserId()) {
                            if (notify.getData().getType() == 0) {
                                //先把当前的删除
                                for (int i = 0, len = seat.getSeatDresses().size(); i < len; i++) {
                                    if (seat.getSeatDresses().get(i).getType() == notify.getData().getDressType()) {
                                        seat.getSeatDresses().remove(i);
                                        break;
                                    }
                                }
                                //再增加最新的
                                SeatDressBaseInfo baseInfo = notify.getData().getSeatDress();
                                TypedSeatDressBean typedSeatDressBean = DressUtil.resolveTypedSeatDress(baseInfo);
                                // The replacement is appended at the end, so a seat's dress order
                                // can change after an update.
                                seat.getSeatDresses().add(typedSeatDressBean);
                            } else {
                                //只删除
                                for (int i = 0, len = seat.getSeatDresses().size(); i < len; i++) {
                                    if (seat.getSeatDresses().get(i).getType() == notify.getData().getDressType()) {
                                        seat.getSeatDresses().remove(i);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4037: {//房间模式变化
                    RoomModeChangedNotify notify = gson.fromJson(e.getMessage(), RoomModeChangedNotify.class);
                    mCurrentRoom.setMode(notify.getData().getMode());
                    mCurrentRoom.setGame(notify.getData().getGame());
                    switch (notify.getData().getMode()) {
                        case 0: {
                            MusicPlayer.getInstance().on();

                            // Going back to mode 0 clears the sing detail, so a later 4038 starts
                            // again from the defaults.
                            VoiceRoomGameSingRepository.getInstance().setDetail(null);
                            break;
                        }
                        case 1: {

                            MusicPlayer.getInstance().off();

                            switch (notify.getData().getGame().getId()) {
                                case 1: {
                                    //查询唱歌游戏详情
                                    com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.detail(topicRoomId)
                                            .observeOn(mScheduler)
                                            .subscribe(data -> {
                                                VoiceRoomGameSingDetailBean detail = convertSingDetail(data, true, 0);
                                                VoiceRoomGameSingRepository.getInstance().setDetail(detail);
                                            }, err -> Log.e(TAG, "fetchDetail exception", err));
                                    break;
                                }
                                default: {
                                    // An unknown game id or mode only goes to debugThrow. The mode
                                    // and game are already stored, and the notify is still posted.
                                    CommonUtil.debugThrow("Wrong game id: " + notify.getData().getGame().getId());
                                    break;
                                }
                            }
                            break;
                        }
                        default: {
                            CommonUtil.debugThrow("Wrong mode: " + notify.getData().getMode());
                            break;
                        }
                    }
                    getEventBus().post(notify);
                    break;
                }
                case 4038: {//唱歌游戏变化
                    RoomGameSingChangedNotify notify = gson.fromJson(e.getMessage(), RoomGameSingChangedNotify.class);
                    int submitState = 0;
                    boolean isMicOn = true;
                    VoiceRoomGameSingDetailBean old = VoiceRoomGameSingRepository.getInstance().getDetail();
                    if (old != null) {
                        submitState = old.getSubmitState();
                        isMicOn = old.getIsMicOn();
                    }
                    com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean data = notify.getData();
                    //只有提交状态为2时，才根据新的游戏状态重新判断
                    if (submitState == 2) {
                        switch (data.getState()) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 7:
                            case 8:
                            case 9: {
                                submitState = 0;
                                break;
                            }
                            case 6: {
                                //只有演唱者本人保留提交状态
                                if (data.getSinger() != SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
                                    submitState = 0;
                                }
                                break;
                            }
                            default: {
                                CommonUtil.debugThrow("Wrong state: " + notify.getData().getState());
                                break;
                            }
                        }
                    }
                    VoiceRoomGameSingDetailBean detail = convertSingDetail(data, isMicOn, submitState);
                    // This branch updates only the sing repository and posts nothing to the event
                    // bus.
                    VoiceRoomGameSingRepository.getInstance().setDetail(detail);
                    break;
                }
                default: {
                    break;
                }

            }
            // Unknown types reach this point with nothing done and nothing posted.
            it.onComplete();
        }).subscribeOn(mScheduler)
                .subscribe(() -> {

                }, err -> {
                    // Errors are only logged. The subscription ends for this message, and later
                    // messages are still handled.
                    Log.e(TAG, "onMQTTTNotify exception", err);
                });
    }
}
