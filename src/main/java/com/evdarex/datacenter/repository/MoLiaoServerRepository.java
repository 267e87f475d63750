package com.evdarex.datacenter.repository;

import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.MoLiaoCallOrderReceivedNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.utils.PermissionUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds at most one incoming call order at a time. mOrder is non-null exactly while mState is
 * STATE_HANDLING_ORDER, and both are always changed together.
 */
public class MoLiaoServerRepository extends BaseRepository implements INotifyHandler {

    private static final String TAG = MoLiaoServerRepository.class.getSimpleName();
    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile MoLiaoServerRepository sInstance;
    public static final int STATE_IDLE = 0;//空闲状态，无处理中订单
    public static final int STATE_HANDLING_ORDER = 1;

    @IntDef({STATE_IDLE, STATE_HANDLING_ORDER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }

    private @State
    int mState = STATE_IDLE;
    private MoLiaoCallOrderReceivedNotify.MoLiaoCallOrderReceivedData mOrder;//处理中的订单

    /**
     * Runs only once because the class is a singleton, so logout events and MQTT notifies are
     * subscribed exactly once.
     */
    private MoLiaoServerRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    public static MoLiaoServerRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoServerRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoServerRepository();
                }
            }
        }
        return sInstance;
    }

    public MoLiaoCallOrderReceivedNotify.MoLiaoCallOrderReceivedData getOrder() {
        return mOrder;
    }

    /**
     * The permission request is moved to the main thread first. Every later read of mState and
     * mOrder also runs there, which keeps them in step with handleNotify and onLogout.
     */
    public Single<Boolean> agree(long callId) {
        return Single.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ret ->
                        PermissionUtils.request("MICROPHONE", "CAMERA", "STORAGE")
                                .onErrorResumeNext(t1 ->
                                        Single.error(new Throwable(Utils.getApp().getString(R.string.datacenter_join_room_failed_permission_mic_camera_storage)))
                                )
                )
                .flatMap(granted -> {
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    // The order is checked here and again after the network reply, because a
                    // logout or a newer order can replace it while the agree request is in flight.
                    if (mState != STATE_HANDLING_ORDER) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                    }
                    if (mOrder.getCallId() != callId) {
                        throw new Error(new Throwable(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order)));
                    }
                    return Api.agree(callId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(t1 -> {
                                // Clears the order only if it is still the same call, so a newer
                                // order that arrived meanwhile is kept.
                                if (mState == STATE_HANDLING_ORDER && mOrder.getCallId() == callId) {
                                    mOrder = null;
                                    setState(STATE_IDLE);
                                }
                            })
                            .flatMap(bean -> {
                                if (mState != STATE_HANDLING_ORDER) {
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                                }
                                if (mOrder.getCallId() != callId) {
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                                }
                                // The order is copied before it is cleared. The state is idle
                                // before the room is joined, so a failed join does not leave a
                                // stale order behind.
                                final MoLiaoCallOrderReceivedNotify.MoLiaoCallOrderReceivedData order = mOrder;
                                mOrder = null;
                                setState(STATE_IDLE);
                                switch (order.getType()) {
                                    // Type 1 is voice and type 2 is video. Any other type fails
                                    // without joining a room.
                                    case 1: {
                                        // 语音
                                        MoLiaoCallVoiceRoomDetailBean roomDetail = new MoLiaoCallVoiceRoomDetailBean();
                                        roomDetail.setCallId(callId);
                                        // Role 0 when the order's user id equals the local user's
                                        // id, otherwise 1.
                                        roomDetail.setRole((order.getUserId() != null && order.getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) ? 0 : 1);
                                        roomDetail.setUser(order.getUser());
                                        roomDetail.setFrom(order.getFrom());
                                        roomDetail.setVoice(bean.getVoice());
                                        return MoLiaoCallVoiceRoomRepository.getInstance().joinRoom(roomDetail);
                                    }
                                    case 2: {
                                        // 视频
                                        MoLiaoCallVideoRoomDetailBean roomDetail = new MoLiaoCallVideoRoomDetailBean();
                                        roomDetail.setCallId(callId);
                                        roomDetail.setRole((order.getUserId() != null && order.getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) ? 0 : 1);
                                        roomDetail.setUser(order.getUser());
                                        roomDetail.setFrom(order.getFrom());
                                        roomDetail.setVideo(bean.getVideo());
                                        return MoLiaoCallVideoRoomRepository.getInstance().joinRoom(roomDetail);
                                    }
                                    default:
                                        return Single.error(new Throwable("Wrong type: " + order.getType()));
                                }
                            });
                });
    }

    /**
     * The order is released on both success and failure, but only if the pending order still has
     * this callId.
     */
    public Single<Boolean> refuse(long callId) {
        return Api.refuse(callId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(t -> {
                    if (mState == STATE_HANDLING_ORDER && mOrder.getCallId() == callId) {
                        mOrder = null;
                        setState(STATE_IDLE);
                    }
                })
                .map(ret -> {
                    if (mState == STATE_HANDLING_ORDER && mOrder.getCallId() == callId) {
                        mOrder = null;
                        setState(STATE_IDLE);
                    }
                    return true;
                });
    }

    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mOrder = null;
        setState(STATE_IDLE);
    }

    @Override
    public void handleNotify(int event, @NonNull MQTTEvent mqttEvent) {
        // Runs on the main thread, like every other access to mState and mOrder. Parse errors are
        // logged rather than thrown to the caller.
        Completable.create(emitter -> {
            switch (event) {
                // A new order replaces any order still pending without refusing it. Other event
                // codes are ignored.
                case 7000: {
                    // 收到订单
                    MoLiaoCallOrderReceivedNotify notify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallOrderReceivedNotify.class);
                    mOrder = notify.getData();
                    setState(STATE_HANDLING_ORDER);
                    // Posted after the state is updated, so subscribers calling getOrder see the
                    // new order.
                    getEventBus().post(notify);//转发事件
                    break;
                }
            }
            emitter.onComplete();
        }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, e -> Log.e(TAG, "handleNotify exception", e));
    }


}
