package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.utils.PermissionUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton holding the one voice call room this process can be in. It mirrors the video call
 * repository, but audio starts on the earpiece, the speaker can be toggled, and it reports when
 * the other side joins.
 */
public class MoLiaoCallVoiceRoomRepository extends BaseRepository implements INotifyHandler, IVoiceSDK.VoiceSDKListener {
    private static final String TAG = MoLiaoCallVoiceRoomRepository.class.getSimpleName();
    private static volatile MoLiaoCallVoiceRoomRepository sInstance;

    /**
     * States run IDLE -> JOINING -> JOINED -> LEAVING -> IDLE. A failed join returns to IDLE, and
     * a failed leave returns to the state it left from.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_JOINING = 1;
    public static final int STATE_JOINED = 2;
    public static final int STATE_LEAVING = 3;

    /**
     * Marks int parameters that must hold one of the STATE_ constants. It is kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    private int mState = STATE_IDLE;
    /**
     * Set only once a join succeeds and cleared when a leave completes. The mic and speaker calls
     * fail while it is null.
     */
    private MoLiaoCallVoiceRoomDetailBean mDetail;

    private MoLiaoCallVoiceRoomRepository() {
        // Registers on VerifyRepository's bus and notify list, so logout events and MQTT notifies
        // arrive here.
        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static MoLiaoCallVoiceRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallVoiceRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoCallVoiceRoomRepository();
                }
            }
        }
        return sInstance;
    }

    public int getState() {
        return mState;
    }

    public MoLiaoCallVoiceRoomDetailBean getDetail() {
        return mDetail;
    }

    /**
     * Allowed only from IDLE. The state moves to JOINING before subscription, so a second call in
     * the meantime fails.
     */
    Single<Boolean> joinRoom(MoLiaoCallVoiceRoomDetailBean detail) {
        if (mState != STATE_IDLE)
            return Single.error(new Throwable("Wrong state: " + mState));
        setState(STATE_JOINING);
        return Single.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(aBoolean -> PermissionUtils.request("MICROPHONE", "CAMERA", "STORAGE")
                        .onErrorResumeNext(e -> Single.error(new Throwable(Utils.getApp().getString(R.string.datacenter_join_room_failed_permission_mic_camera_storage))))
                )
                .flatMap(aBoolean -> {
                    // A call can't be joined while in a voice room. The thrown error reaches
                    // doOnError, which resets the state.
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    return DataCenter.getInstance().getVoiceSDK().joinCallVoiceRoom(
                            detail.getVoice().getToken(),
                            detail.getVoice().getChannel()
                    );
                })
                .doOnError(e -> {
                    // Joining failed: go back to the state before the join
                    if (mState == STATE_JOINING)
                        setState(STATE_IDLE);
                })
                .map(aBoolean -> {
                    // Runs only after the SDK join succeeds, so the listener is never registered
                    // for a failed join. After a leave asked for during the join, a leave under way
                    // gets the detail so that it still ends the call, and one already done leaves
                    // the channel that this join entered.
                    IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
                    if (mState != STATE_JOINING) {
                        if (mState == STATE_LEAVING)
                            mDetail = detail;
                        else
                            voiceSDK.leaveRoom().subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoom exception", e));
                        throw new Exception("Wrong state: " + mState);
                    }
                    voiceSDK.addListener(MoLiaoCallVoiceRoomRepository.this);
                    voiceSDK.openMic();
                    // Voice calls start on the earpiece. The flags below are set to match the
                    // audio state the SDK has just been given.
                    voiceSDK.enableEarpiece();
                    detail.setIsQuietOn(false);
                    detail.setIsSpeakerOn(false);
                    // The detail is stored before the move to JOINED, so state-event subscribers
                    // can read getDetail().
                    mDetail = detail;
                    setState(STATE_JOINED);
                    return aBoolean;
                });
    }

    /**
     * A user-initiated leave, which also asks the server to end the call.
     */
    public Single<Boolean> leaveRoom() {
        return leaveRoomInternal(true);
    }

    public Single<Boolean> openMic() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().openMic();
            mDetail.setIsQuietOn(false);
            emitter.onSuccess(true);
        });
    }

    public Single<Boolean> closeMic() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().closeMic();
            mDetail.setIsQuietOn(true);
            emitter.onSuccess(true);
        });
    }

    /**
     * The flag is updated together with the SDK route, so isSpeakerOn follows the last successful
     * call to this or enableEarpiece.
     */
    public Single<Boolean> enableSpeaker() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().enableSpeaker();
            mDetail.setIsSpeakerOn(true);
            emitter.onSuccess(true);
        });
    }

    public Single<Boolean> enableEarpiece() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().enableEarpiece();
            mDetail.setIsSpeakerOn(false);
            emitter.onSuccess(true);
        });
    }

    /**
     * From IDLE this succeeds at once with true. From LEAVING it fails. needReqEnd is false when
     * the server closed the room or on logout.
     */
    private Single<Boolean> leaveRoomInternal(boolean needReqEnd) {
        if (mState == STATE_IDLE) {
            return Single.just(true);
        } else if (mState == STATE_JOINING || mState == STATE_JOINED) {
            int oldState = mState;
            setState(STATE_LEAVING);
            return DataCenter.getInstance().getVoiceSDK().leaveRoom()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(e -> setState(oldState))
                    .map(aBoolean -> {
                        if (needReqEnd && mDetail != null) {
                            // Fire-and-forget: a failure is only logged. The call id is read
                            // before mDetail is cleared.
                            Api.end(mDetail.getCallId()).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "end exception", e));
                        }
                        DataCenter.getInstance().getVoiceSDK().removeListener(MoLiaoCallVoiceRoomRepository.this);
                        mDetail = null;
                        setState(STATE_IDLE);
                        return aBoolean;
                    });
        }
        return Single.error(new Throwable("Wrong state: " + mState));
    }

    /**
     * Same-state calls are dropped, so one event is posted per real transition.
     */
    private void setState(@State int state) {
        if (mState == state)
            return;
        mState = state;
        getEventBus().post(new MoLiaoCallVoiceRoomStateChangedEvent(state));
    }

    /**
     * Leaves on logout without an end request. Errors are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        leaveRoomInternal(false).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoomInternal exception", e));
    }

    /**
     * Runs on the main thread with the join and leave steps that change mDetail. Only notifies for
     * the current call id are acted on, and unknown types are ignored.
     */
    @Override
    public void handleNotify(int type, MQTTEvent event) {
        Completable.create(emitter -> {
            switch (type) {
                case 7003: {
                    MoLiaoCallCountStartedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallCountStartedNotify.class);
                    if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                        // The start time is stored before posting, so subscribers see it in
                        // getDetail().
                        mDetail.setCountStartTime(notify.getTime());
                        getEventBus().post(notify);
                    }
                    break;
                }
                case 7004: {
                    MoLiaoCallConsumerWillNotEnoughMoneyNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallConsumerWillNotEnoughMoneyNotify.class);
                    if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                        getEventBus().post(notify);
                    }
                    break;
                }
                case 7005: {
                    MoLiaoCallRoomClosedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallRoomClosedNotify.class);
                    if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                        // The server closed this room, so the leave skips the end request.
                        leaveRoomInternal(false).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoomInternal exception", e));
                    }
                    break;
                }
                case 7006: {
                    MoLiaoCallOtherJoinRoomFailedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallOtherJoinRoomFailedNotify.class);
                    if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                        getEventBus().post(notify);
                    }
                    break;
                }
                case 7007: {
                    MoLiaoCallConsumerNotEnoughMoneyNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallConsumerNotEnoughMoneyNotify.class);
                    if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                        getEventBus().post(notify);
                    }
                    break;
                }
                case 7008: {
                    MoLiaoCallOtherCloseRoomNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallOtherCloseRoomNotify.class);
                    if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                        getEventBus().post(notify);
                    }
                    break;
                }
                default:
                    break;
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {

                }, e -> Log.e(TAG, "handleNotify exception", e));
    }

    /**
     * Flags the detail before posting, so subscribers can check isOtherJoined.
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        mDetail.setIsOtherJoined(true);
        getEventBus().post(new MoLiaoCallVoiceRoomOtherJoinedEvent());
    }

}
