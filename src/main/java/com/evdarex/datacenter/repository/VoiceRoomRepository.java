package com.evdarex.datacenter.repository;

import android.Manifest;
import android.text.TextUtils;
import android.util.Log;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageRoomNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSelfEnterBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSystemNoticeBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.MQTTUtil;
import com.evdarex.datacenter.utils.MusicPlayer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class VoiceRoomRepository extends BaseRepository {
    private static final String TAG = VoiceRoomRepository.class.getSimpleName();
    /**
     * Every join, leave and close runs on this single thread, so they never overlap. The latch
     * waits in joinRoom block only this thread, and any other work queued on it waits until that
     * join finishes.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private static volatile VoiceRoomRepository sInstance;

    private final int maxMessageLength = 200;         // 消息最大长度

    private Disposable mCollectDisposable;
    private long mCollectMessageId;                             // 收藏推送消息的id
    private Timer mRefreshTimer;                                // 房间信息定时刷新
    TimerTask mRefreshTask;                                     // 房间信息定时刷新的Task

    private VoiceRoomDetailBean mCurrentRoom;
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

    private long mNextMessageId = 1;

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
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                result.add(true);
                                localLatch.countDown();
                            }

                            @Override
                            public void onDenied() {
                                result.add(false);
                                localLatch.countDown();
                            }
                        })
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

}
