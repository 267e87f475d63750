package com.evdarex.datacenter.repository;

import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoMatchDetailChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.match.Api;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.evdarex.datacenter.utils.AsyncTaskManager;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.PermissionUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoMatchRepository extends BaseRepository implements INotifyHandler {

    private static final String TAG = MoLiaoMatchRepository.class.getSimpleName();
    private static volatile MoLiaoMatchRepository sInstance;

    /**
     * Queues start and cancel so only one match request runs at a time. Each task must call its
     * runnable on every path, or later tasks never run.
     */
    private final AsyncTaskManager mTaskManager = new AsyncTaskManager();

    @Nullable
    private MoLiaoMatchDetailBean mDetail;


    /**
     * Registers with the verify repository's bus and notify list. The singleton is never
     * unregistered.
     */
    private MoLiaoMatchRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    public static MoLiaoMatchRepository getInstance() {
        // Double-checked locking; the volatile field makes the published instance fully built.
        if (sInstance == null) {
            synchronized (MoLiaoMatchRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoMatchRepository();
                }
            }
        }
        return sInstance;
    }

    public Single<Boolean> start(int type) {
        return Single
                .just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> PermissionUtils
                        .request(
                                "MICROPHONE",
                                "CAMERA",
                                "STORAGE"
                        )
                        .onErrorResumeNext((Throwable e) -> Single.error(new Throwable(Utils.getApp().getString(R.string.datacenter_join_room_failed_permission_mic_camera_storage))))
                )
                .flatMap(b -> {
                    // Matching is refused while the user is in a voice room. This is checked after
                    // the permission request.
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }

                    // Runs as a queued task on the main thread, so it cannot overlap a pending
                    // cancel.
                    return Single
                            .create((SingleOnSubscribe<Boolean>) emitter ->
                                    mTaskManager.addTask(runnable ->
                                            Api
                                                    .start(type)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(
                                                            opsDetail -> {
                                                                // The detail is stored before success is emitted, so
                                                                // subscribers see a non-null getDetail() at once. A
                                                                // failed start leaves the previous detail unchanged.
                                                                MoLiaoMatchDetailBean detail = new MoLiaoMatchDetailBean();
                                                                detail.setType(type);
                                                                setDetail(detail);
                                                                emitter.onSuccess(true);
                                                                runnable.run();
                                                            },
                                                            e -> {
                                                                emitter.onError(e);
                                                                runnable.run();
                                                            }
                                                    )
                                    )
                            )
                            .subscribeOn(AndroidSchedulers.mainThread());
                });
    }

    public Single<Boolean> cancel() {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    mTaskManager.addTask(runnable -> {
                        // The detail is read inside the task, so a start queued earlier has
                        // already finished. With no match in progress this succeeds without
                        // calling the server.
                        MoLiaoMatchDetailBean detail = getDetail();
                        if (detail == null) {
                            emitter.onSuccess(true);
                            runnable.run();
                            return;
                        }

                        Api
                            .cancel()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    opsDetail -> {
                                        // The detail is cleared only after the server confirms the
                                        // cancel. On error it is kept and the match still counts
                                        // as running.
                                        setDetail(null);
                                        emitter.onSuccess(true);
                                        runnable.run();
                                    },
                                    e -> {
                                        emitter.onError(e);
                                        runnable.run();
                                    }
                            );
                    });
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same-reference updates post nothing, so clearing an already empty detail sends no change
     * event.
     */
    private void setDetail(@Nullable MoLiaoMatchDetailBean detail) {
        if (mDetail == detail)
            return;
        mDetail = detail;
        getEventBus().post(new MoLiaoMatchDetailChangedEvent(detail));
    }

    @Nullable
    public MoLiaoMatchDetailBean getDetail() {
        return mDetail;
    }


    /**
     * Logging out drops any match in progress locally, without calling cancel on the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        setDetail(null);
    }

    @Override
    public void handleNotify(int businessSubCode, MQTTEvent notify) {
        // The notify is handled on the main thread, the same thread that changes mDetail. A parse
        // failure is only logged.
        Completable
                .create(emitter -> {
                    switch (businessSubCode) {
                        // call matched successfully
                        case 7001:
                            MoLiaoCallSuccessNotify moLiaoCallSuccessNotify = new Gson().fromJson(notify.getMessage(), MoLiaoCallSuccessNotify.class);
                            MoLiaoMatchDetailBean matchDetail = getDetail();
                            // A success notify is ignored when no match was started or it was
                            // already cancelled.
                            if (matchDetail != null) {
                                switch (matchDetail.getType()) {
                                    // voice
                                    case 1: {
                                        MoLiaoCallVoiceRoomDetailBean roomDetail = new MoLiaoCallVoiceRoomDetailBean();
                                        roomDetail.setCallId(moLiaoCallSuccessNotify.getData().getCallId());
                                        // Role is 0 only when the notify's userId is present and
                                        // equals the local user's id. A null userId gives 1.
                                        roomDetail.setRole(
                                                moLiaoCallSuccessNotify.getData().getUserId() != null
                                                        && moLiaoCallSuccessNotify.getData().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() ?
                                                        0 : 1);
                                        roomDetail.setUser(moLiaoCallSuccessNotify.getData().getUser());
                                        roomDetail.setFrom(0);
                                        roomDetail.setVoice(moLiaoCallSuccessNotify.getData().getVoice());
                                        MoLiaoCallVoiceRoomRepository
                                                .getInstance()
                                                .joinRoom(roomDetail)
                                                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "joinRoom exception", e));
                                    }
                                    break;
                                    // video
                                    case 2: {
                                        MoLiaoCallVideoRoomDetailBean roomDetail = new MoLiaoCallVideoRoomDetailBean();
                                        roomDetail.setCallId(moLiaoCallSuccessNotify.getData().getCallId());
                                        roomDetail.setRole(
                                                moLiaoCallSuccessNotify.getData().getUserId() != null
                                                        && moLiaoCallSuccessNotify.getData().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() ?
                                                        0 : 1);
                                        roomDetail.setUser(moLiaoCallSuccessNotify.getData().getUser());
                                        roomDetail.setFrom(0);
                                        roomDetail.setVideo(moLiaoCallSuccessNotify.getData().getVideo());
                                        MoLiaoCallVideoRoomRepository
                                                .getInstance()
                                                .joinRoom(roomDetail)
                                                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "joinRoom exception", e));
                                    }
                                    break;
                                    default:
                                        // An unknown type joins no room, but the detail is still
                                        // cleared below.
                                        CommonUtil.debugThrow("Wrong type: " + matchDetail.getType());
                                        break;
                                }
                                // Runs after the join has been started, so the match state ends
                                // before the success notify is posted to listeners.
                                setDetail(null);
                                getEventBus().post(moLiaoCallSuccessNotify);
                            }
                            break;
                        default: {
                            break;
                        }
                    }
                    emitter.onComplete();
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> {

                        },
                        e -> {
                            Log.e(TAG, "handleNotify exception", e);
                        }
                );
    }
}
