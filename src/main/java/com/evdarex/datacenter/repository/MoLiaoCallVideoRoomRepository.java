package com.evdarex.datacenter.repository;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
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
 * Singleton holding the one video call room this process can be in: its state and the detail of
 * the joined call. Every state change is posted as MoLiaoCallVideoRoomStateChangedEvent.
 */
public class MoLiaoCallVideoRoomRepository extends BaseRepository implements INotifyHandler, IVoiceSDK.VoiceSDKListener {
    private static final String TAG = MoLiaoCallVideoRoomRepository.class.getSimpleName();
    private static volatile MoLiaoCallVideoRoomRepository sInstance;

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
     * Set only once a join succeeds and cleared when a leave completes, so the mic and camera
     * calls fail while it is null.
     */
    private MoLiaoCallVideoRoomDetailBean mDetail;

    private MoLiaoCallVideoRoomRepository() {
        // Registers on VerifyRepository's bus and notify list, not on this repository's own bus,
        // so logout events and MQTT notifies arrive here.
        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static MoLiaoCallVideoRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallVideoRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoCallVideoRoomRepository();
                }
            }
        }
        return sInstance;
    }

    public int getState() {
        return mState;
    }

    public MoLiaoCallVideoRoomDetailBean getDetail() {
        return mDetail;
    }

    /**
     * Allowed only from IDLE. The state moves to JOINING at call time, before subscription, so a
     * second call in the meantime fails with "Wrong state".
     */
    Single<Boolean> joinRoom(MoLiaoCallVideoRoomDetailBean detail) {
        if (mState != STATE_IDLE)
            return Single.error(new Throwable("Wrong state: " + mState));
        setState(STATE_JOINING);
        // The permission request runs on the main thread. Any permission failure is replaced by
        // one localized error message.
        return Single.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(aBoolean -> PermissionUtils.request("MICROPHONE", "CAMERA", "STORAGE")
                        .onErrorResumeNext(e -> Single.error(new Throwable(Utils.getApp().getString(R.string.datacenter_join_room_failed_permission_mic_camera_storage))))
                )
                .flatMap(aBoolean -> {
                    // A call can't be joined while in a voice room. The thrown error goes to
                    // onError, so doOnError below resets the state.
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    return DataCenter.getInstance().getVoiceSDK().joinCallVideoRoom(
                            detail.getVideo().getToken(),
                            detail.getVideo().getChannel()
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
                    voiceSDK.addListener(MoLiaoCallVideoRoomRepository.this);
                    voiceSDK.openMic();
                    // Video calls start on the speaker, and the mic starts open to match isQuietOn
                    // = false.
                    voiceSDK.enableSpeaker();
                    detail.setIsQuietOn(false);
                    // The detail is stored before the move to JOINED, so subscribers to the state
                    // event can read getDetail().
                    mDetail = detail;
                    setState(STATE_JOINED);
                    return aBoolean;
                });
    }

    public void setCallVideoRoomView(Activity activity, ViewGroup viewBehind, ViewGroup viewFront, ViewOutlineProvider outlineProvider) {
        DataCenter.getInstance().getVoiceSDK().setCallVideoRoomView(activity, viewBehind, viewFront, outlineProvider);
    }

    public void clearCallVideoRoomView() {
        DataCenter.getInstance().getVoiceSDK().clearCallVideoRoomView();
    }

    public void switchCallVideoRoomView() {
        DataCenter.getInstance().getVoiceSDK().switchCallVideoRoomView();
    }

    public void startPreview() {
        DataCenter.getInstance().getVoiceSDK().startPreview();
    }

    public void stopPreview() {
        DataCenter.getInstance().getVoiceSDK().stopPreview();
    }


    /**
     * A user-initiated leave, which also asks the server to end the call.
     */
    public Single<Boolean> leaveRoom() {
        return leaveRoomInternal(true);
    }

    /**
     * The null check runs at subscription time, not when this method is called. It fails when no
     * room is joined.
     */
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

    public Single<Boolean> switchCamera() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().switchCamera();
            emitter.onSuccess(true);
        });
    }

    /**
     * From IDLE this succeeds at once with true. From LEAVING it fails with "Wrong state".
     * needReqEnd is false when the server already closed the room or on logout.
     */
    private Single<Boolean> leaveRoomInternal(boolean needReqEnd) {
        if (mState == STATE_IDLE) {
            return Single.just(true);
        } else if (mState == STATE_JOINING || mState == STATE_JOINED) {
            int oldState = mState;
            setState(STATE_LEAVING);
            // If the SDK leave fails, the state goes back to JOINING or JOINED, and mDetail and
            // the listener stay as they were.
            return DataCenter.getInstance().getVoiceSDK().leaveRoom()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(e -> setState(oldState))
                    .map(aBoolean -> {
                        if (needReqEnd && mDetail != null) {
                            // Fire-and-forget: the leave does not wait for the server, and a
                            // failure is only logged. The call id is read before mDetail is
                            // cleared below.
                            Api.end(mDetail.getCallId()).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "end exception", e));
                        }
                        // Removed so SDK callbacks after the leave don't reach this repository.
                        DataCenter.getInstance().getVoiceSDK().removeListener(MoLiaoCallVideoRoomRepository.this);
                        mDetail = null;
                        setState(STATE_IDLE);
                        return aBoolean;
                    });
        }
        return Single.error(new Throwable("Wrong state: " + mState));
    }

    /**
     * Same-state calls are dropped, so subscribers get one event per real transition.
     */
    private void setState(@State int state) {
        if (mState == state)
            return;
        mState = state;
        getEventBus().post(new MoLiaoCallVideoRoomStateChangedEvent(state));
    }

    /**
     * Leaves on logout without requesting the end of the call. Errors such as "Wrong state" during
     * LEAVING are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        leaveRoomInternal(false).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoomInternal exception", e));
    }


    /**
     * The switch runs on the main thread, the same thread as the join and leave steps that change
     * mDetail. Parse errors are logged, not thrown.
     */
    @Override
    public void handleNotify(int type, MQTTEvent event) {
        Completable.create(emitter -> {
            switch (type) {
                case 7003: {
                    MoLiaoCallCountStartedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallCountStartedNotify.class);
                    // Notifies for any other call id, or when no room is joined, are ignored.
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
                        // The server already closed this room, so the leave skips the end request.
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
                case 7009: {
                    MoLiaoCallRoomPornNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallRoomPornNotify.class);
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
     * Flags the detail before posting, so subscribers can check isFirstRemoteVideoDecoded.
     */
    @Override
    public void onFirstRemoteVideoDecodedOfUid(int uid, int elapsed) {
        mDetail.setIsFirstRemoteVideoDecoded(true);
        getEventBus().post(new MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent());
    }

}
