package com.evdarex.sliao;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.AsyncTaskManager;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.util.MMKVUtil;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps the Agora engine behind IVoiceSDK. Every command is queued on mTaskManager, and each task
 * calls runnable.run() on every path once it is done.
 */
public class VoiceSDKAgora extends IVoiceSDK {
    private static final String TAG = VoiceSDKAgora.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile VoiceSDKAgora sInstance = null;
    /**
     * Playback level used when the speaker is opened and on every new engine. Closing the speaker
     * sets it to 0.
     */
    private static final int AGORA_MAX_PLAYBACK_SINGLE_VOLUME = 70;

    public static final int SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITH_HEADSET = 0;//PC模拟器外连声卡（带耳机）
    public static final int SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITHOUT_HEADSET = 1;//PC模拟器外连声卡（不带耳机）
    public static final int SOUND_CARD_TYPE_PHONE_WITH_EXTERNAL_SOUND_CARD = 2;//手机外连声卡
    public static final int SOUND_CARD_TYPE_NONE = 3;//非声卡

    @Retention(RetentionPolicy.SOURCE)
    public @interface SoundCardType {
    }

    private String mAppId;

    private VoiceSDKAgora() {
    }

    public static VoiceSDKAgora getInstance() {
        if (sInstance == null) {
            synchronized (VoiceSDKAgora.class) {
                if (sInstance == null) {
                    sInstance = new VoiceSDKAgora();
                }
            }
        }
        return sInstance;
    }

    /**
     * One-shot. A second call throws even with the same id, but init(null) leaves mAppId unset, so
     * a later call is accepted.
     */
    public boolean init(String appId) {
        if (mAppId != null) {
            throw new Error("VoiceSDKAgora already inited");
        }
        mAppId = appId;
        return true;
    }

    private final AsyncTaskManager mTaskManager = new AsyncTaskManager();
    private RtcEngine mRtcEngine;
    private int mLastRtcEngineType = -1;
    /**
     * Kept so it can be reapplied whenever mixing starts playing.
     */
    private int mVolume = 100;
    private boolean isSpeakerOpen = true;//默认是打开喇叭
    private int mNextEffectId = 1;
    private final Map<Integer, String> mEffectMap = new HashMap<>();
    private boolean mIsInRoom;
    private CallVideoRoomData mCallVideoRoomData;
    /**
     * Held until the engine callback arrives, then cleared when it is signalled.
     */
    private SingleEmitter<Boolean> mJoinRoomEmitter;
    private SingleEmitter<Boolean> mLeaveRoomEmitter;


    /**
     * Read from MMKV when the instance is built, so the choice survives restarts.
     */
    private int mSoundCardType = MMKVUtil.getMMKV().getInt("app_sound_card_type", SOUND_CARD_TYPE_NONE);//默认不是声卡
    /**
     * Starts true so the first createEngine applies the stored sound card settings.
     */
    private boolean mSoundCardTypeChanged = true;


    /**
     * Persists the new type and marks the engine for rebuilding. The running engine keeps its old
     * settings until createEngine next builds one, and setting the same value does nothing.
     */
    public void setSoundCardType(@SoundCardType int soundCardType) {
        if (mSoundCardType == soundCardType) {
            return;
        }
        mSoundCardType = soundCardType;
        MMKVUtil.getMMKV().encode("app_sound_card_type", mSoundCardType);
        mSoundCardTypeChanged = true;
    }

    public @SoundCardType
    int getSoundCardType() {
        return mSoundCardType;
    }

    @Override
    public Single<Boolean> joinLiveVoiceRoom(String roomKey, String token) {
        // The task finishes only when the chained Single ends, and a join ends only when
        // onJoinChannelSuccess fires, so queued commands run after the join outcome is known.
        return Single.create(emitter -> mTaskManager.addTask(runnable -> {
            // An existing room is left first, and the join starts only after the leave has been
            // confirmed through onLeaveChannel.
            if (mIsInRoom) {
                leaveRoomInternal()
                        .flatMap(aBoolean -> joinLiveVoiceRoomInternal(roomKey, token))
                        .doFinally(runnable::run)
                        .subscribe(emitter::onSuccess, emitter::onError);
            } else {
                joinLiveVoiceRoomInternal(roomKey, token)
                        .doFinally(runnable::run)
                        .subscribe(emitter::onSuccess, emitter::onError);
            }
        }));
    }

    @Override
    public Single<Boolean> joinCallVoiceRoom(String roomKey, String token) {
        return Single.create(emitter -> mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                leaveRoomInternal()
                        .flatMap(aBoolean -> joinCallVoiceRoomInternal(roomKey, token))
                        .doFinally(runnable::run)
                        .subscribe(emitter::onSuccess, emitter::onError);
            } else {
                joinCallVoiceRoomInternal(roomKey, token)
                        .doFinally(runnable::run)
                        .subscribe(emitter::onSuccess, emitter::onError);
            }
        }));
    }

    @Override
    public Single<Boolean> joinCallVideoRoom(String roomKey, String token) {
        return Single.create(emitter -> mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                leaveRoomInternal()
                        .flatMap(aBoolean -> joinCallVideoRoomInternal(roomKey, token))
                        .doFinally(runnable::run)
                        .subscribe(emitter::onSuccess, emitter::onError);
            } else {
                joinCallVideoRoomInternal(roomKey, token)
                        .doFinally(runnable::run)
                        .subscribe(emitter::onSuccess, emitter::onError);
            }
        }));
    }

    /**
     * Succeeds at once when not in a room. Otherwise it completes from onLeaveChannel.
     */
    @Override
    public Single<Boolean> leaveRoom() {
        return Single.create(emitter -> mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                leaveRoomInternal()
                        .doFinally(runnable::run)
                        .subscribe(emitter::onSuccess, emitter::onError);
            } else {
                emitter.onSuccess(true);
                runnable.run();
            }
        }));
    }

    /**
     * This and the other room commands below do nothing outside a room, but they still release
     * their task.
     */
    @Override
    public void becomeBroadcaster() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call becomeBroadcaster failed: " + ret);

                }
            }
            runnable.run();
        });
    }

    @Override
    public void becomeAudience() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call becomeAudience failed: " + ret);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void openMic() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.muteLocalAudioStream(false);
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call openMic failed: " + ret);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void closeMic() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.muteLocalAudioStream(true);
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call closeMic failed: " + ret);
                }
            }
            runnable.run();
        });
    }

    /**
     * Changes playback loudness, not the output route; enableSpeaker and enableEarpiece choose the
     * route.
     */
    @Override
    public void openSpeaker() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.adjustPlaybackSignalVolume(AGORA_MAX_PLAYBACK_SINGLE_VOLUME);
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call openSpeaker failed: " + ret);
                } else {
                    // Updated only on success and only inside a room, so isSpeakerOpen may not
                    // match a freshly built engine.
                    isSpeakerOpen = true;
                }
            }
            runnable.run();
        });
    }

    @Override
    public void closeSpeaker() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.adjustPlaybackSignalVolume(0);
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call closeSpeaker failed: " + ret);
                } else {
                    isSpeakerOpen = false;
                }
            }
            runnable.run();
        });
    }

    @Override
    public boolean isSpeakerOpen() {
        return isSpeakerOpen;
    }

    @Override
    public void enableSpeaker() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.setEnableSpeakerphone(true);
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call enableSpeaker failed: " + ret);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void enableEarpiece() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.setEnableSpeakerphone(false);
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call enableEarpiece failed: " + ret);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void startAudioMixing(String path, boolean loopback, boolean replace, int cycle) {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.startAudioMixing(path, loopback, replace, cycle);
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call startAudioMixing failed: " + ret);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void stopAudioMixing() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.stopAudioMixing();
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call stopAudioMixing failed: " + ret);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void pauseAudioMixing() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.pauseAudioMixing();
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call pauseAudioMixing failed: " + ret);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void resumeAudioMixing() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.resumeAudioMixing();
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call resumeAudioMixing failed: " + ret);
                }
            }
            runnable.run();
        });
    }

    /**
     * The stored volume changes only inside a room. Outside one the call is dropped entirely.
     */
    @Override
    public void setAudioMixingVolume(int volume) {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                mVolume = volume;
                setAudioMixingVolumeInternal(volume);
            }
            runnable.run();
        });
    }

    /**
     * Each distinct path keeps one effect id for the life of this object, and a repeated path
     * reuses its id.
     */
    @Override
    public void playEffect(String path, boolean publish) {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int id = 0;
                for (Map.Entry<Integer, String> entry : mEffectMap.entrySet()) {
                    if (entry.getValue().equals(path)) {
                        id = entry.getKey();
                        break;
                    }
                }
                // An id of 0 means the path was not found. Ids start at 1, so 0 is never assigned
                // to a path.
                if (id == 0) {
                    id = mNextEffectId++;
                    mEffectMap.put(id, path);
                }
                // Loop count 0 plays once, pitch 1 and pan 0 leave the sound unchanged and
                // centred, and gain 100 keeps its original level.
                int ret = mRtcEngine.getAudioEffectManager().playEffect(id, path, 0, 1, 0, 100, publish);
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call playEffect failed: " + ret);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void switchCamera() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int ret = mRtcEngine.switchCamera();
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call switchCamera failed: " + ret);
                }
            }
            runnable.run();
        });
    }

    /**
     * Builds the communication engine if needed and places local video. With no remote uid it
     * fills the screen. Once a remote uid is known it floats, and remote video takes the full
     * view.
     */
    @Override
    public void setCallVideoRoomView(Activity activity, ViewGroup floatingView, ViewGroup fullView, ViewOutlineProvider outlineProvider) {
        mTaskManager.addTask(runnable -> {
            if (mCallVideoRoomData == null) {
                mCallVideoRoomData = new CallVideoRoomData();
            }
            // The views are stored only when the engine exists, because setUpRemoteVideo and
            // switchView read them.
            if (createEngine(Constants.CHANNEL_PROFILE_COMMUNICATION)) {
                mRtcEngine.enableVideo();
                mCallVideoRoomData.activity = activity;
                mCallVideoRoomData.floatingView = floatingView;
                mCallVideoRoomData.fullView = fullView;
                mCallVideoRoomData.outlineProvider = outlineProvider;
                SurfaceView surfaceView = RtcEngine.CreateRendererView(activity);
                surfaceView.setOutlineProvider(outlineProvider);
                if (mCallVideoRoomData.uid == null) {
                    //没有远程视频，当前视频全屏显示
                    surfaceView.setZOrderMediaOverlay(false);
                    surfaceView.setClipToOutline(false);
                    fullView.addView(surfaceView);
                } else {
                    // The floating SurfaceView must sit in the media overlay layer to draw above
                    // the full screen SurfaceView, and it is clipped to the outline provider's
                    // shape.
                    surfaceView.setZOrderMediaOverlay(true);
                    surfaceView.setClipToOutline(true);
                    floatingView.addView(surfaceView);
                    mCallVideoRoomData.remoteVideoCanvas = setUpRemoteVideo();
                }
                VideoCanvas canvas = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0);
                int ret = mRtcEngine.setupLocalVideo(canvas);
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call setCallVideoRoomLocalView failed: " + ret);
                }
                mCallVideoRoomData.localVideoCanvas = canvas;
            }
            runnable.run();
        });
    }

    /**
     * Forgets the views and detaches both renderer views; the remote uid is forgotten with them.
     */
    @Override
    public void clearCallVideoRoomView() {
        mTaskManager.addTask(runnable -> {
            if (mCallVideoRoomData != null) {
                mCallVideoRoomData.activity = null;
                mCallVideoRoomData.floatingView = null;
                mCallVideoRoomData.fullView = null;

                if (mRtcEngine != null) {
                    //设为null，不会再回调本地视频帧
                    mRtcEngine.setupLocalVideo(null);
                }

                // The view is detached only after the engine has been told to stop drawing into it
                // above.
                if (mCallVideoRoomData.localVideoCanvas != null) {
                    View view = mCallVideoRoomData.localVideoCanvas.view;
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        ViewGroup group = (ViewGroup) parent;
                        group.removeView(view);
                    }
                    mCallVideoRoomData.localVideoCanvas = null;
                }

                if (mCallVideoRoomData.remoteVideoCanvas != null) {
                    View view = mCallVideoRoomData.remoteVideoCanvas.view;
                    if (view != null) {
                        ViewParent parent = view.getParent();
                        if (parent != null) {
                            ViewGroup group = (ViewGroup) parent;
                            group.removeView(view);
                        }
                        mCallVideoRoomData.remoteVideoCanvas.view = null;
                    }
                    mCallVideoRoomData.remoteVideoCanvas = null;
                }

                mCallVideoRoomData = null;
            }
            runnable.run();
        });
    }

    /**
     * Both canvases must exist, since swapping one alone would put two views in the same
     * container.
     */
    @Override
    public void switchCallVideoRoomView() {
        mTaskManager.addTask(runnable -> {
            if (mCallVideoRoomData != null && mCallVideoRoomData.localVideoCanvas != null && mCallVideoRoomData.remoteVideoCanvas != null) {
                switchView(mCallVideoRoomData.localVideoCanvas);
                switchView(mCallVideoRoomData.remoteVideoCanvas);
            }
            runnable.run();
        });
    }

    /**
     * Moves a renderer view between the floating and full containers, swapping overlay order and
     * clipping to match. A view that was in neither container stays detached.
     */
    private void switchView(VideoCanvas videoCanvas) {
        View view = videoCanvas.view;
        ViewGroup from = removeFromParent(view);
        if (from == mCallVideoRoomData.floatingView) {
            ((SurfaceView) view).setZOrderMediaOverlay(false);
            view.setClipToOutline(false);
            mCallVideoRoomData.fullView.addView(view);
        } else if (from == mCallVideoRoomData.fullView) {
            ((SurfaceView) view).setZOrderMediaOverlay(true);
            view.setClipToOutline(true);
            mCallVideoRoomData.floatingView.addView(view);
        }
    }

    /**
     * Returns the container the view was removed from, or null if it had no parent.
     */
    private ViewGroup removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup from = (ViewGroup) parent;
            from.removeView(view);
            return from;
        } else {
            return null;
        }
    }

    /**
     * Needs only an engine, not a room, so preview can run before joining.
     */
    @Override
    public void startPreview() {
        mTaskManager.addTask(runnable -> {
            if (mRtcEngine != null) {
                int ret = mRtcEngine.startPreview();
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call startPreview failed: " + ret);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void stopPreview() {
        mTaskManager.addTask(runnable -> {
            if (mRtcEngine != null) {
                int ret = mRtcEngine.stopPreview();
                if (ret != Constants.ERR_OK) {
                    Log.w(TAG, "call stopPreview failed: " + ret);
                }
            }
            runnable.run();
        });
    }

    /**
     * Can hold only a uid when remote video decodes before any views are set.
     */
    private static class CallVideoRoomData {
        private Activity activity;
        private ViewGroup floatingView;
        private ViewGroup fullView;
        private ViewOutlineProvider outlineProvider;
        private VideoCanvas localVideoCanvas;
        private VideoCanvas remoteVideoCanvas;
        private Integer uid;
    }

    /**
     * Reuses the engine only if it was built for the same channel profile and the sound card type
     * is unchanged. Otherwise it destroys the engine and builds a new one, so every setting below
     * must be applied again on each rebuild.
     */
    private boolean createEngine(int profile) {
        // On the first call this never matches, because mLastRtcEngineType starts at -1 and
        // mSoundCardTypeChanged starts true.
        if (mLastRtcEngineType == profile && !mSoundCardTypeChanged) {
            return true;
        }
        // RtcEngine.destroy is static and tears down the one engine instance before create makes
        // another.
        if (mRtcEngine != null) {
            RtcEngine.destroy();
        }
        try {
            mRtcEngine = RtcEngine.create(
                    Utils.getApp(),
                    mAppId,
                    new IRtcEngineEventHandler() {
                        @Override
                        public void onError(int err) {
                            super.onError(err);
                            Log.e(TAG, "IRtcEngineEventHandler onError: " + err);
                        }

                        @Override
                        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                            super.onAudioVolumeIndication(speakers, totalVolume);
                            // Engine callbacks arrive off the main thread, so room state and
                            // listeners are only touched on the main thread.
                            ThreadUtils.runOnUiThread(() -> {
                                List<Long> userIds = new ArrayList<>();
                                for (AudioVolumeInfo speaker : speakers) {
                                    // Speakers at volume 10 or below are treated as silent and
                                    // left out.
                                    if (speaker.volume > 10) {
                                        if (speaker.uid == 0) {//这里有个坑，如果是自己，回调的uid是0，而不是自己的真实userId
                                            userIds.add(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
                                        } else {
                                            userIds.add((long) speaker.uid);
                                        }
                                    }
                                }
                                // Listeners are not notified when nobody is above the threshold.
                                if (userIds.size() > 0) {
                                    notifyAudioStateUpdated(userIds);
                                }
                            });
                        }

                        @Override
                        public void onAudioMixingStateChanged(int state, int reason) {
                            super.onAudioMixingStateChanged(state, reason);
                            ThreadUtils.runOnUiThread(() -> {
                                // Maps engine states to listener codes: 1 playing, 2 paused, 3
                                // stopped, and 0 for error, with the reason in the second
                                // argument.
                                switch (state) {
                                    case Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY:
                                        setAudioMixingVolumeInternal(mVolume);//每次开始前都重新设置背景音乐音量
                                        notifyAudioMixingStateChanged(1, 0);
                                        break;
                                    case Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PAUSED:
                                        notifyAudioMixingStateChanged(2, 0);
                                        break;
                                    case Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_STOPPED:
                                        notifyAudioMixingStateChanged(3, 0);
                                        break;
                                    case Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_ERROR:
                                        // Error reasons: 2 open failed, 3 too frequent, 4
                                        // interrupted, 1 any other.
                                        switch (reason) {
                                            case Constants.MEDIA_ENGINE_AUDIO_ERROR_MIXING_OPEN:
                                                notifyAudioMixingStateChanged(0, 2);
                                                break;
                                            case Constants.MEDIA_ENGINE_AUDIO_ERROR_MIXING_TOO_FREQUENT:
                                                notifyAudioMixingStateChanged(0, 3);
                                                break;
                                            case Constants.MEDIA_ENGINE_AUDIO_ERROR_MIXING_INTERRUPTED_EOF:
                                                notifyAudioMixingStateChanged(0, 4);
                                                break;
                                            default:
                                                notifyAudioMixingStateChanged(0, 1);
                                                break;
                                        }
                                        break;
                                    default:
                                        Log.e(TAG, "Unknown state: " + state + " | " + reason);
                                        break;
                                }
                            });
                        }

                        @Override
                        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                            super.onJoinChannelSuccess(channel, uid, elapsed);
                            ThreadUtils.runOnUiThread(() -> {
                                mIsInRoom = true;
                                if (mJoinRoomEmitter != null) {
                                    // The emitter is cleared before it is signalled, so a join is
                                    // completed only once even if another join stores a new
                                    // emitter during onSuccess.
                                    SingleEmitter<Boolean> emitter = mJoinRoomEmitter;
                                    mJoinRoomEmitter = null;
                                    emitter.onSuccess(true);
                                }
                            });
                        }

                        @Override
                        public void onLeaveChannel(RtcStats stats) {
                            super.onLeaveChannel(stats);
                            ThreadUtils.runOnUiThread(() -> {
                                mIsInRoom = false;
                                // Dropping the video data also forgets the remote uid, so the next
                                // video call waits for a new decoding event.
                                mCallVideoRoomData = null;
                                if (mLeaveRoomEmitter != null) {
                                    SingleEmitter<Boolean> emitter = mLeaveRoomEmitter;
                                    mLeaveRoomEmitter = null;
                                    emitter.onSuccess(true);
                                }
                            });
                        }

                        @Override
                        public void onUserJoined(int uid, int elapsed) {
                            super.onUserJoined(uid, elapsed);
                            ThreadUtils.runOnUiThread(() -> {
                                // Joins reported while not in a room are not passed on.
                                if (mIsInRoom) {
                                    notifyUserJoined(uid, elapsed);
                                }
                            });
                        }

                        @Override
                        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
                            ThreadUtils.runOnUiThread(() -> {
                                // Only the first remote user whose video decodes is taken. While a
                                // uid is recorded, later users are ignored.
                                if (state == Constants.REMOTE_VIDEO_STATE_DECODING) {//远程视频流能够解码，并正在播放视频。
                                    // Queued so the layout change cannot interleave with
                                    // setCallVideoRoomView or clearCallVideoRoomView.
                                    mTaskManager.addTask(runnable -> {
                                        if (mIsInRoom && (mCallVideoRoomData == null || mCallVideoRoomData.uid == null)) {
                                            if (mCallVideoRoomData == null) {
                                                mCallVideoRoomData = new CallVideoRoomData();
                                            }
                                            mCallVideoRoomData.uid = uid;
                                            // With no views attached yet only the uid is kept.
                                            // setCallVideoRoomView then puts local video in the
                                            // floating view and remote video full screen.
                                            if (mCallVideoRoomData.activity != null) {
                                                switchView(mCallVideoRoomData.localVideoCanvas);
                                                mCallVideoRoomData.remoteVideoCanvas = setUpRemoteVideo();
                                            }
                                            notifyFirstRemoteVideoDecodedOfUid(uid, elapsed);
                                        }
                                        runnable.run();
                                    });
                                }
                            });
                        }
                    }
            );
        } catch (Exception e) {
            // Both flags are left as they were, so the next createEngine call tries again.
            Log.e(TAG, "init failed", e);
            return false;
        }

        //设置本地播放音量
        mRtcEngine.adjustPlaybackSignalVolume(AGORA_MAX_PLAYBACK_SINGLE_VOLUME);

        mRtcEngine.setParameters("{\"che.audio.specify.codec\":\"HEAAC_2ch\"}");//设置背景音，合唱，音效文件立体声
        mRtcEngine.setParameters("{\"che.audio.codec.bitrate\":64000}");//设置背景音，合唱，音效文件码率大小

        // With a headset, echo cancellation, noise suppression and gain control are all turned
        // off. Without one, and on a phone card, gain control stays on.
        switch (mSoundCardType) {
            case SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITH_HEADSET: {//PC模拟器带声卡且带耳机
                mRtcEngine.setParameters("{\"che.audio.enable.aec\":false}");
                mRtcEngine.setParameters("{\"che.audio.enable.ns\":false}");
                mRtcEngine.setParameters("{\"che.audio.enable.agc\":false}");
                break;
            }
            case SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITHOUT_HEADSET://PC模拟器外链声卡，不带耳机和手机外连声卡相当形同
            case SOUND_CARD_TYPE_PHONE_WITH_EXTERNAL_SOUND_CARD: {//手机外连声卡
                mRtcEngine.setParameters("{\"che.audio.enable.aec\":false}");
                mRtcEngine.setParameters("{\"che.audio.enable.ns\":false}");
                break;
            }
            case SOUND_CARD_TYPE_NONE://非声卡
                break;
            default:
                CommonUtil.debugThrow("Wrong SoundCardType: " + mSoundCardType);
                break;
        }

        // Cleared only after the sound card parameters have been applied to the new engine.
        mSoundCardTypeChanged = false;
        mRtcEngine.setChannelProfile(profile);
        //开启说话者音量提示（每0.5秒返回一次音量，平滑系数：3，开启本地说话者音量检测）
        if (profile == Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            // Only the live broadcasting profile gets volume reports, so onAudioVolumeIndication
            // never fires in call rooms.
            mRtcEngine.enableAudioVolumeIndication(500, 3, true);
        }

        // Set on every new engine, after the channel profile.
        mRtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY, Constants.AUDIO_SCENARIO_SHOWROOM);//使用高质量音质

        mLastRtcEngineType = profile;
        return true;
    }

    private void setAudioMixingVolumeInternal(int volume) {
        int ret = mRtcEngine.adjustAudioMixingVolume(volume);
        if (ret != Constants.ERR_OK) {
            Log.w(TAG, "call setAudioMixingVolumeInternal failed: " + ret);
        }
    }

    //设置远端视图
    private VideoCanvas setUpRemoteVideo() {
        // Requires the activity, the full view and the uid to be set. Remote video always starts
        // in the full view.
        Activity activity = mCallVideoRoomData.activity;
        SurfaceView surfaceView = RtcEngine.CreateRendererView(activity);
        surfaceView.setOutlineProvider(mCallVideoRoomData.outlineProvider);
        surfaceView.setClipToOutline(false);//普通视频（全屏）才需要
        ViewGroup fullView = mCallVideoRoomData.fullView;
        fullView.addView(surfaceView);
        // The canvas is bound to the remote uid, so setupRemoteVideo draws that user's stream into
        // this view.
        VideoCanvas canvas = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, mCallVideoRoomData.uid);
        mRtcEngine.setupRemoteVideo(canvas);
        return canvas;
    }

    //结果在onJoinChannelSuccess回调中返回
    private Single<Boolean> joinLiveVoiceRoomInternal(String roomKey, String token) {
        // Completes from onJoinChannelSuccess when joinChannel is accepted, or errors at once if
        // the engine cannot be built or the call is refused.
        return Single.create(emitter -> {
            if (createEngine(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)) {
                mRtcEngine.disableVideo();
                // The engine uid is an int, so the local user id is narrowed. Speakers reported
                // back are widened again in onAudioVolumeIndication.
                int ret = mRtcEngine.joinChannel(
                        roomKey,
                        token,
                        null,
                        (int) SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()
                );
                if (ret != Constants.ERR_OK) {
                    emitter.onError(new Throwable("call joinChannel failed: " + ret));
                } else {
                    mJoinRoomEmitter = emitter;
                }
            } else {
                emitter.onError(new Throwable("create engine failed"));
            }
        });
    }

    //结果在onJoinChannelSuccess回调中返回
    private Single<Boolean> joinCallVoiceRoomInternal(String roomKey, String token) {
        return Single.create(emitter -> {
            if (createEngine(Constants.CHANNEL_PROFILE_COMMUNICATION)) {
                mRtcEngine.disableVideo();
                int ret = mRtcEngine.joinChannel(
                        roomKey,
                        token,
                        null,
                        (int) SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()
                );
                if (ret != Constants.ERR_OK) {
                    emitter.onError(new Throwable("call joinMatchRoom failed: " + ret));
                } else {
                    mJoinRoomEmitter = emitter;
                }
            } else {
                emitter.onError(new Throwable("create engine failed"));
            }
        });
    }

    //结果在onJoinChannelSuccess回调中返回
    private Single<Boolean> joinCallVideoRoomInternal(String roomKey, String token) {
        return Single.create(emitter -> {
            if (createEngine(Constants.CHANNEL_PROFILE_COMMUNICATION)) {
                mRtcEngine.enableVideo();
                // Beauty is switched on with default BeautyOptions for video calls only.
                mRtcEngine.setBeautyEffectOptions(true, new BeautyOptions());//打开美颜
                int ret = mRtcEngine.joinChannel(
                        roomKey,
                        token,
                        null,
                        (int) SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()
                );
                if (ret != Constants.ERR_OK) {
                    emitter.onError(new Throwable("call joinMatchRoom failed: " + ret));
                } else {
                    mJoinRoomEmitter = emitter;
                }
            } else {
                emitter.onError(new Throwable("create engine failed"));
            }
        });
    }

    //结果在onLeaveChannel回调中返回
    private Single<Boolean> leaveRoomInternal() {
        // Called only while in a room, so the engine exists. The result arrives through
        // onLeaveChannel.
        return Single.create(emitter -> {
            int ret = mRtcEngine.leaveChannel();
            if (ret != Constants.ERR_OK) {
                emitter.onError(new Throwable("call leaveChannel failed: " + ret));
            } else {
                mLeaveRoomEmitter = emitter;
            }
        });
    }
}
