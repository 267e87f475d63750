package com.evdarex.datacenter;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for voice/video backends. It keeps the listener list and fans events out to it; subclasses
 * do the room, audio and camera work and call the notify methods.
 */
public abstract class IVoiceSDK {
    public static final int AUDIO_MIXING_ERROR_CODE_OK = 0;
    public static final int AUDIO_MIXING_ERROR_CODE_UNKNOWN = 1;
    public static final int AUDIO_MIXING_ERROR_CODE_OPEN = 2;
    public static final int AUDIO_MIXING_ERROR_CODE_TOO_FREQUENT = 3;
    public static final int AUDIO_MIXING_ERROR_CODE_INTERRUPTED_EOF = 4;
    /**
     * Source retention means lint checks these values only; at runtime they are plain ints.
     */
    @IntDef({
            AUDIO_MIXING_ERROR_CODE_OK,
            AUDIO_MIXING_ERROR_CODE_UNKNOWN,
            AUDIO_MIXING_ERROR_CODE_OPEN,
            AUDIO_MIXING_ERROR_CODE_TOO_FREQUENT,
            AUDIO_MIXING_ERROR_CODE_INTERRUPTED_EOF
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioMixingErrorCode {
    }

    /**
     * 0 means error, not idle or stopped.
     */
    public static final int AUDIO_MIXING_STATE_ERROR = 0;
    public static final int AUDIO_MIXING_STATE_PLAY = 1;
    public static final int AUDIO_MIXING_STATE_PAUSED = 2;
    public static final int AUDIO_MIXING_STATE_STOPPED = 3;
    @IntDef({
            AUDIO_MIXING_STATE_ERROR,
            AUDIO_MIXING_STATE_PLAY,
            AUDIO_MIXING_STATE_PAUSED,
            AUDIO_MIXING_STATE_STOPPED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioMixingState {
    }

    /**
     * Guarded by its own monitor. Every add, remove and notify locks it.
     */
    private final List<VoiceSDKListener> mListeners = new ArrayList<>();

    /**
     * Every callback has an empty default, so a listener overrides only the events it cares about.
     */
    public interface VoiceSDKListener {
        default void onAudioStateChanged(List<Long> audioHasStateList) {
        }

        default void onAudioMixingStateChanged(@AudioMixingState int state, @AudioMixingErrorCode int errorCode) {
        }

        default void onUserJoined(int uid, int elapsed) {
        }

        default void onFirstRemoteVideoDecodedOfUid(int uid, int width) {
        }
    }

    /**
     * Duplicates are not checked. Adding the same listener twice delivers each event twice, and
     * one remove drops only one copy.
     */
    public final void addListener(@NonNull VoiceSDKListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public final void removeListener(@NonNull VoiceSDKListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    protected final void notifyAudioStateUpdated(List<Long> audioArr) {
        synchronized (mListeners) {
            // The lock is reentrant, so a listener may add or remove listeners from inside its
            // callback. Iterating a copy keeps that from breaking the loop. Callbacks still run
            // under the lock, so other threads' add and remove wait until dispatch ends.
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onAudioStateChanged(audioArr);
            }
        }
    }

    protected final void notifyAudioMixingStateChanged(@AudioMixingState int state, @AudioMixingErrorCode int errorCode) {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onAudioMixingStateChanged(state, errorCode);
            }
        }
    }

    protected final void notifyUserJoined(int uid, int elapsed) {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onUserJoined(uid, elapsed);
            }
        }
    }

    protected final void notifyFirstRemoteVideoDecodedOfUid(int uid, int width) {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onFirstRemoteVideoDecodedOfUid(uid, width);
            }
        }
    }

    /**
     * The result reports success of the join; callers should subscribe to get it.
     */
    @NonNull
    public abstract Single<Boolean> joinLiveVoiceRoom(String channelName, String token);

    @NonNull
    public abstract Single<Boolean> joinCallVoiceRoom(String channelName, String token);

    @NonNull
    public abstract Single<Boolean> joinCallVideoRoom(String channelName, String token);

    @NonNull
    public abstract Single<Boolean> leaveRoom();

    public abstract void openSpeaker();

    public abstract void closeSpeaker();

    public abstract void enableSpeaker();

    public abstract void enableEarpiece();

    public abstract void switchCamera();

    public abstract void becomeBroadcaster();

    public abstract void becomeAudience();

    public abstract void openMic();

    public abstract void closeMic();

    public abstract boolean isSpeakerOpen();

    public abstract void playEffect(String url, boolean isEarBack);

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void setAudioMixingVolume(int volume);

    public abstract void startAudioMixing(String url, boolean loopback, boolean isEarBack, int cycle);

    public abstract void stopAudioMixing();

    public abstract void pauseAudioMixing();

    public abstract void resumeAudioMixing();

    public abstract void setCallVideoRoomView(Activity activity, ViewGroup mVoiceCallFullscreenVideo, ViewGroup mVoiceCallSmallVideo, ViewOutlineProvider outlineProvider);

    public abstract void switchCallVideoRoomView();

    public abstract void clearCallVideoRoomView();
}
