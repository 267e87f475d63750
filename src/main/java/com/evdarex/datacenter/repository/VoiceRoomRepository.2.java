package com.evdarex.datacenter.repository;

import android.util.Log;
import android.util.Pair;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyListBean;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.MessageExpressNotify;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.utils.MQTTUtil;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Repository for the room the user is currently in. Most operations share one shape: read the
 * current room id on mScheduler, fail with the room-not-exist string when there is no current
 * room, call the server, then map any result to true.
 */
public class VoiceRoomRepository extends BaseRepository {
    private static final String TAG = VoiceRoomRepository.class.getSimpleName();

    private MQTTClient mRoomChatMQTT;
    /**
     * Null means there is no current room. Every operation checks this when it is subscribed, not
     * when the method is called, so a Single built while in a room fails if it is subscribed after
     * leaving.
     */
    private VoiceRoomDetailBean mCurrentRoom;
    /**
     * Single-thread executor: every operation below subscribes here, so reads and writes of
     * mCurrentRoom, mCollectMessageId and the speaker flags run one at a time, in subscription
     * order. Moving any of them to another scheduler would let them race on that state.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Id of a pending collect message. A value above zero means one is outstanding and zero means
     * none.
     */
    private long mCollectMessageId;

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
                    mRoomChatMQTT.send(MQTTUtil.getVoiceRoomChatTopic(mCurrentRoom.getRoom().getId()).getTopic(), new Gson().toJson(notify), 2, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            emitter.onError(exception);
                        }
                    });
                }));
    }
}
