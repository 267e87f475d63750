package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageAddedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageRemovedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageReplacedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNoviceGuideGiftBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskRewardBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLotteryLogsBean;
import com.evdarex.datacenter.notify.RoomSendGiftAllMicNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageCollectBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageEmotionBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageGiftBean;
import com.evdarex.datacenter.utils.DressUtil;

import io.reactivex.Completable;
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
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * Holds the current voice room and its public screen messages, keeps the room detail fresh by
 * polling, and turns gift notifies into screen messages and events.
 */
public class VoiceRoomRepository extends BaseRepository {
    private static final String TAG = VoiceRoomRepository.class.getSimpleName();

    private long mCollectMessageId;//上一条公屏集结消息的id

    TimerTask mRefreshTask;//房间刷新任务
    private Timer mRefreshTimer;//房间刷新定时器
    /**
     * A single-thread scheduler; most room state work below is subscribed or observed on it, so
     * those steps run one at a time.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private VoiceRoomDetailBean mCurrentRoom;//当前房间信息
    private long mNextMessageId;//下一条公屏消息的id
    private Disposable mCollectDisposable;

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
                .observeOn(mScheduler)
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
                                mRefreshTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        refreshRoomDetail();
                                    }
                                };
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
                                    mRefreshTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            refreshRoomDetail();
                                        }
                                    };
                                    mRefreshTimer.schedule(mRefreshTask, 3000L);
                                    emitter.onError(throwable);
                                }
                            });
                })
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "refresh room detail exception", throwable));
    }

    private long generateMessageId() {
        // Ids are local to this repository and increase by one per message, starting from 0. They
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
}
