package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.PermissionUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tracks a single outgoing call from apply until success, refusal, cancel or logout. Only one call
 * can be pending at a time.
 */
public class MoLiaoCallRepository extends BaseRepository implements INotifyHandler {

    public static final int STATE_IDLE = 0;
    public static final int STATE_CALLING = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    private static final String TAG = MoLiaoCallRepository.class.getSimpleName();

    private static volatile MoLiaoCallRepository sInstance = null;

    /**
     * Registers with the event bus and the notify handler on first use, so logout and call
     * notifications reach this singleton from then on.
     */
    private MoLiaoCallRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    public static MoLiaoCallRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoCallRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Changed only on the main thread, in apply, cancel, onLogout and handleNotify. mDetail is
     * non-null whenever this is STATE_CALLING.
     */
    @State
    private int mState = STATE_IDLE;

    @State
    public int getState() {
        return mState;
    }

    private MoLiaoCallDetailBean mDetail;

    /**
     * Permissions are requested on the main thread. A voice room already open blocks the call.
     * State moves to STATE_CALLING only after the server accepts the apply.
     */
    public Single<Boolean> apply(long userId, int type) {
        //要求麦克风,摄像头,存储三个权限
        return Single.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<Boolean, Single<Boolean>>) ok ->
                        PermissionUtils.request(
                                "MICROPHONE",
                                "CAMERA",
                                "STORAGE"
                        )
                                .onErrorResumeNext((Function<Throwable, Single<Boolean>>) throwable -> {
                                    // Any permission failure is replaced by one generic message,
                                    // which drops the original cause.
                                    return Single.error(new Throwable(Utils.getApp().getString(
                                            R.string.datacenter_join_room_failed_permission_mic_camera_storage
                                    )));
                                })
                )
                .flatMap((Function<Boolean, Single<Boolean>>) ok -> {
                    //是否在房间中
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        // Checked after permissions are granted, right before the request is sent.
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    return Api.apply(userId, type)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(applyBean -> {
                                //保存数据
                                MoLiaoCallDetailBean detailBean = new MoLiaoCallDetailBean();
                                detailBean.setCallId(applyBean.getCallId());
                                detailBean.setType(type);
                                // mDetail is set before the state so that STATE_CALLING never
                                // exists without a detail.
                                MoLiaoCallRepository.this.mDetail = detailBean;
                                setState(STATE_CALLING);
                                return true;
                            });
                });
    }

    /**
     * When idle, no request is sent. Local state is cleared only after the server confirms the
     * cancel, so a failed cancel leaves the call pending.
     */
    public Single<Boolean> cancel() {
        if (mState == STATE_IDLE) {
            return Single.just(true);
        }
        return Api.cancel(mDetail.getCallId())
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> {
                    this.mDetail = null;
                    setState(STATE_IDLE);
                    return true;
                });
    }

    /**
     * Setting the current state again does nothing.
     */
    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
    }

    /**
     * 订阅Logout事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Drops any pending call locally without telling the server.
        mDetail = null;
        setState(STATE_IDLE);
    }

    /**
     * 处理通知
     *
     * @param event
     */
    @Override
    public void handleNotify(int cmdId, MQTTEvent event) {
        // Runs on the main thread so that mState and mDetail are read and changed on the same
        // thread as apply and cancel. Parse and other errors are logged, not rethrown.
        Completable.create((CompletableEmitter emitter) -> {
            //处理各种通知
            switch (cmdId) {
                case 7001: {
                    //拨打成功的通知
                    MoLiaoCallSuccessNotify notify = new Gson().fromJson(
                            event.getMessage(),
                            MoLiaoCallSuccessNotify.class
                    );
                    // Notifications for another call, or arriving while idle, are ignored.
                    if (mState != STATE_CALLING || notify.getData().getCallId() != mDetail.getCallId()) {
                        break;
                    }
                    switch (mDetail.getType()) {
                        case 2:
                            //直接打开视频房间
                            MoLiaoCallVideoRoomDetailBean videoRoomDetail =
                                    new MoLiaoCallVideoRoomDetailBean();
                            videoRoomDetail.setCallId(notify.getData().getCallId());
                            // Role is 0 when the notify's userId equals the local user's ID, and 1
                            // otherwise, including when userId is null.
                            videoRoomDetail.setRole(
                                    notify.getData().getUserId() != null &&
                                            notify.getData().getUserId()
                                                    == SelfRepository.getInstance()
                                                    .getSelfUserInfoFromLocal()
                                                    .getUserId()
                                            ? 0
                                            : 1
                            );
                            //from等于1,表示由MoLiaoCallRepository发起
                            videoRoomDetail.setFrom(1);
                            videoRoomDetail.setUser(notify.getData().getUser());
                            videoRoomDetail.setVideo(notify.getData().getVideo());
                            MoLiaoCallVideoRoomRepository.getInstance()
                                    .joinRoom(videoRoomDetail)
                                    .subscribe(Functions.emptyConsumer(), throwable -> {
                                        Log.e(TAG, "joinRoom exception", throwable);
                                    });
                            break;
                        case 1:
                            //直接打开语音房间
                            MoLiaoCallVoiceRoomDetailBean voiceRoomDetail =
                                    new MoLiaoCallVoiceRoomDetailBean();
                            voiceRoomDetail.setCallId(notify.getData().getCallId());
                            voiceRoomDetail.setRole(
                                    notify.getData().getUserId() != null &&
                                            notify.getData().getUserId()
                                                    == SelfRepository.getInstance()
                                                    .getSelfUserInfoFromLocal()
                                                    .getUserId()
                                            ? 0
                                            : 1
                            );
                            voiceRoomDetail.setUser(notify.getData().getUser());
                            //from等于1,表示由MoLiaoCallRepository发起
                            voiceRoomDetail.setFrom(1);
                            voiceRoomDetail.setVoice(notify.getData().getVoice());
                            MoLiaoCallVoiceRoomRepository.getInstance()
                                    .joinRoom(voiceRoomDetail)
                                    .subscribe(Functions.emptyConsumer(), throwable -> {
                                        Log.e(TAG, "joinRoom exception", throwable);
                                    });
                            break;
                        default: {
                            // An unknown type still falls through to clearing the state and
                            // posting the notify.
                            CommonUtil.debugThrow("Wrong type: " + mDetail.getType());
                            break;
                        }
                    }
                    // The call counts as finished once the room join has been started; the join
                    // result is not awaited.
                    mDetail = null;
                    setState(STATE_IDLE);
                    getEventBus().post(notify);
                    break;
                }
                case 7002: {
                    //用户拒绝的通知
                    MoLiaoCallRefusedNotify notify = new Gson().fromJson(
                            event.getMessage(),
                            MoLiaoCallRefusedNotify.class
                    );
                    // Same matching rule as the success notify: only the pending call ID while
                    // calling.
                    if (mState != STATE_CALLING || notify.getData().getCallId() != mDetail.getCallId()) {
                        break;
                    }
                    mDetail = null;
                    setState(STATE_IDLE);
                    getEventBus().post(notify);
                    break;
                }
                default:
                    break;
            }
            // Also reached for ignored and unknown commands, so every notify completes.
            emitter.onComplete();
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, throwable -> Log.e(TAG, "handleNotify exception", throwable));
    }
}
