// Stand-in for Agora RTC's RtcEngine: keeps channel, role, mute, speaker and mixing state and posts the callbacks to the main thread.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;

public class RtcEngine {
    private static RtcEngine sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler mEventHandler;
    private final IAudioEffectManager mAudioEffectManager = new IAudioEffectManager();
    private int mChannelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int mClientRole = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE;
    private String mChannel;
    private boolean mLocalAudioMuted;
    private boolean mSpeakerphone = true;
    private int mPlaybackVolume = 100;
    private int mMixingVolume = 100;
    private boolean mVideoEnabled;
    private int mMixingState = Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_STOPPED;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mEventHandler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("invalid app id");
        }
        if (sInstance == null) {
            sInstance = new RtcEngine(handler);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * Callbacks reach the handler later, on the main thread, in this stub, unlike the real engine,
     * which calls it from its own thread; a callback still queued after destroy() is dropped.
     */
    private void post(Runnable callback) {
        mHandler.post(() -> {
            if (sInstance == this) {
                callback.run();
            }
        });
    }

    public int setChannelProfile(int profile) {
        mChannelProfile = profile;
        return Constants.ERR_OK;
    }

    public int setClientRole(int role) {
        int old = mClientRole;
        mClientRole = role;
        if (mChannel != null && old != role) {
            post(() -> mEventHandler.onClientRoleChanged(old, role));
        }
        return Constants.ERR_OK;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName) || mChannel != null) {
            return Constants.ERR_FAILED;
        }
        mChannel = channelName;
        if (mChannelProfile == Constants.CHANNEL_PROFILE_COMMUNICATION) {
            mClientRole = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER;
        }
        // The uid is passed back as given, so 0 stays 0, whereas the real engine assigns a uid
        // when given 0 and reports that one.
        post(() -> mEventHandler.onJoinChannelSuccess(channelName, optionalUid, 0));
        return Constants.ERR_OK;
    }

    public int leaveChannel() {
        if (mChannel == null) {
            return Constants.ERR_OK;
        }
        stopAudioMixing();
        mChannel = null;
        mClientRole = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE;
        post(() -> mEventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return Constants.ERR_OK;
    }

    public int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return Constants.ERR_OK;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        mPlaybackVolume = volume;
        return Constants.ERR_OK;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        mSpeakerphone = enabled;
        return Constants.ERR_OK;
    }

    /**
     * onAudioVolumeIndication never fires in this stub, while the real engine reports volumes at
     * the given interval when that interval is positive.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return Constants.ERR_OK;
    }

    public int setAudioProfile(int profile, int scenario) {
        return Constants.ERR_OK;
    }

    public int setParameters(String parameters) {
        return Constants.ERR_OK;
    }

    private void setMixingState(int state, int reason) {
        mMixingState = state;
        post(() -> mEventHandler.onAudioMixingStateChanged(state, reason));
    }

    /**
     * Mixing never finishes by itself here: the state stays at play until it is stopped, where the
     * real engine reports the end of the file.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath != null && (filePath.startsWith("http") || new File(filePath).isFile())) {
            setMixingState(Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY, 0);
        } else {
            setMixingState(Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_ERROR, Constants.MEDIA_ENGINE_AUDIO_ERROR_MIXING_OPEN);
        }
        return Constants.ERR_OK;
    }

    public int stopAudioMixing() {
        if (mMixingState == Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY || mMixingState == Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PAUSED) {
            setMixingState(Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_STOPPED, 0);
        }
        return Constants.ERR_OK;
    }

    public int pauseAudioMixing() {
        if (mMixingState == Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY) {
            setMixingState(Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PAUSED, 0);
        }
        return Constants.ERR_OK;
    }

    public int resumeAudioMixing() {
        if (mMixingState == Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PAUSED) {
            setMixingState(Constants.MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY, 0);
        }
        return Constants.ERR_OK;
    }

    public int adjustAudioMixingVolume(int volume) {
        mMixingVolume = volume;
        return Constants.ERR_OK;
    }

    public IAudioEffectManager getAudioEffectManager() {
        return mAudioEffectManager;
    }

    public int enableVideo() {
        mVideoEnabled = true;
        return Constants.ERR_OK;
    }

    public int disableVideo() {
        mVideoEnabled = false;
        return Constants.ERR_OK;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return mVideoEnabled ? Constants.ERR_OK : Constants.ERR_FAILED;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return Constants.ERR_OK;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return Constants.ERR_OK;
    }

    public int startPreview() {
        return mVideoEnabled ? Constants.ERR_OK : Constants.ERR_FAILED;
    }

    public int stopPreview() {
        return Constants.ERR_OK;
    }

    public int switchCamera() {
        return mVideoEnabled ? Constants.ERR_OK : Constants.ERR_FAILED;
    }
}
