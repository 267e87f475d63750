package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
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
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.TypedSeatDressBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageEmotionBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageRoomNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageTextBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageUserEnterBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.DressUtil;
import com.evdarex.datacenter.utils.MQTTUtil;
import com.evdarex.datacenter.utils.MusicPlayer;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRoomRepository extends BaseRepository {
    private static final String TAG = VoiceRoomRepository.class.getSimpleName();

    private VoiceRoomDetailBean mCurrentRoom;
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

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
