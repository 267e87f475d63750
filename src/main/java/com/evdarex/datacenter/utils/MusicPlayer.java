package com.evdarex.datacenter.utils;

import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton that plays the user's music list into the voice room through the voice SDK's audio
 * mixing. The play state follows the SDK mixing callbacks; play, pause and stop only ask the SDK
 * and never set the state themselves.
 */
public class MusicPlayer {

    public static final int PLAY_STATE_STOP = 0;
    public static final int PLAY_STATE_PLAY = 1;
    public static final int PLAY_STATE_PAUSE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayState {
    }

    public static final int PLAY_MODE_SINGLE_LOOP = 0;
    public static final int PLAY_MODE_LIST_LOOP = 1;
    public static final int PLAY_MODE_RANDOM = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {
    }

    public static final int ERROR_CODE_OK = 0;
    public static final int ERROR_CODE_UNKNOWN = 1;
    public static final int ERROR_CODE_MUSIC_LIST = 2;
    public static final int ERROR_CODE_MUSIC_PLAY = 3;
    public static final int ERROR_CODE_NOT_IN_ROOM = 4;
    public static final int ERROR_CODE_NOT_BROADCASTER = 5;
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
    }

    private static final String TAG = MusicPlayer.class.getSimpleName();
    private static volatile MusicPlayer sInstance;

    private int mPlayState;
    private int mPlayMode;
    private int mVolume = 50;
    private ListBean.MusicBean mPlayingMusic;
    private final List<MusicPlayerListener> mListeners = new ArrayList<>();

    private boolean isOn = false;
    private final IVoiceSDK.VoiceSDKListener mVoiceSDKListener = new IVoiceSDK.VoiceSDKListener() {
        @Override
        public void onAudioMixingStateChanged(int state, int reason) {
            // state is the audio mixing state code reported by the voice SDK
            ThreadUtils.runOnUiThread(() -> {
                // This runs on the UI thread, so changes made here are serialized with the
                // main-thread event handlers and listener calls.
                switch (state) {
                    case 1:
                        setPlayState(PLAY_STATE_PLAY);
                        break;
                    case 2:
                        // Code 2 moves only a playing player to PAUSE. A stopped player stays
                        // stopped.
                        if (mPlayState == PLAY_STATE_PLAY) {
                            setPlayState(PLAY_STATE_PAUSE);
                        }
                        break;
                    case 0:
                        // For code 0, single loop stops and reports ERROR_CODE_MUSIC_PLAY, while
                        // list and random modes advance through playNext.
                        switch (mPlayMode) {
                            case PLAY_MODE_SINGLE_LOOP:
                                setPlayState(PLAY_STATE_STOP);
                                // Listeners are iterated over a copy, so a callback may add or
                                // remove listeners without breaking the loop.
                                for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
                                    listener.onError(ERROR_CODE_MUSIC_PLAY);
                                }
                                break;
                            case PLAY_MODE_LIST_LOOP:
                            case PLAY_MODE_RANDOM:
                                setPlayState(PLAY_STATE_STOP);
                                playNext();
                                break;
                            default:
                                CommonUtil.debugThrow("Wrong play mode: " + mPlayMode);
                                break;
                        }
                        break;
                    case 3:
                        int playState = mPlayState;
                        // Code 3 acts only while PLAY: single loop restarts the same track and the
                        // other modes advance. In any other state it is ignored.
                        if (playState == PLAY_STATE_PLAY) {
                            switch (mPlayMode) {
                                case PLAY_MODE_SINGLE_LOOP:
                                    if (mPlayingMusic != null) {
                                        startAudioMixing();
                                    } else {
                                        setPlayState(PLAY_STATE_STOP);
                                    }
                                    break;
                                case PLAY_MODE_LIST_LOOP:
                                case PLAY_MODE_RANDOM:
                                    playNext();
                                    break;
                                default:
                                    CommonUtil.debugThrow("Wrong play mode: " + mPlayMode);
                                    break;
                            }
                        }
                        break;
                    default:
                        CommonUtil.debugThrow("Wrong AudioMixingState: " + state);
                        break;
                }
            });
        }
    };

    /**
     * Starts stopped in list-loop mode and preselects the first track when the list is already
     * cached. setPlayState does nothing here because the field already defaults to STOP.
     */
    private MusicPlayer() {
        setPlayState(PLAY_STATE_STOP);
        mPlayMode = PLAY_MODE_LIST_LOOP;
        final List<ListBean.MusicBean> musicList = SelfRepository.getInstance().getMusicList();
        if (musicList != null && musicList.size() > 0) {
            setPlayingMusic(musicList.get(0));
        }
    }

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static MusicPlayer getInstance() {
        if (sInstance == null) {
            synchronized (MusicPlayer.class) {
                if (sInstance == null) {
                    sInstance = new MusicPlayer();
                }
            }
        }
        return sInstance;
    }

    /**
     * The isOn guard makes repeated calls harmless, so the SDK listener and the event subscribers
     * are registered at most once.
     */
    public void on() {
        if (isOn) return;
        isOn = true;
        DataCenter.getInstance().getVoiceSDK().addListener(mVoiceSDKListener);
        SelfRepository.getInstance().getEventBus().register(this);
        VoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Undoes on(). A second call does nothing.
     */
    public void off() {
        if (!isOn) return;
        isOn = false;
        DataCenter.getInstance().getVoiceSDK().removeListener(mVoiceSDKListener);
        SelfRepository.getInstance().getEventBus().unregister(this);
        VoiceRoomRepository.getInstance().getEventBus().unregister(this);
        stop();
        setPlayState(PLAY_STATE_STOP);
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void addListener(MusicPlayerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(MusicPlayerListener listener) {
        if (listener == null) return;
        mListeners.remove(listener);
    }

    /**
     * Side effect: if the music list has never been loaded, this starts a refresh and reports
     * ERROR_CODE_MUSIC_LIST to listeners on failure. The current track is returned at once without
     * waiting, so it may be null.
     */
    public ListBean.MusicBean getPlayingMusic() {
        SelfRepository selfRepository = SelfRepository.getInstance();
        if (selfRepository.getMusicList() == null) {
            selfRepository.refreshMusicList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Functions.emptyConsumer(), throwable -> {
                        Log.e(TAG, "refreshMusicList exception", throwable);
                        for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
                            listener.onError(ERROR_CODE_MUSIC_LIST);
                        }
                    });
        }
        return mPlayingMusic;
    }

    public int getPlayState() {
        return mPlayState;
    }

    /**
     * No validation. An unknown mode reaches debugThrow in the mode switches.
     */
    public void setPlayMode(int playMode) {
        mPlayMode = playMode;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public void setVolume(int volume) {
        // Clamped to 0..100, e.g. 150 becomes 100 and -5 becomes 0. The stored value is reapplied
        // before each track starts.
        mVolume = Math.max(0, Math.min(volume, 100));
        Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).setAudioMixingVolume(mVolume);
    }

    public int getVolume() {
        return mVolume;
    }

    /**
     * 如果从未播放过，则播放当前音乐，否则则继续播放(Resume)
     */
    public void play() {
        // Returns early when mixing is not allowed; listeners have already received the error.
        if (checkMixingAuthority()) return;
        switch (mPlayState) {
            case PLAY_STATE_STOP:
                // A stopped player without a current track stays stopped.
                if (mPlayingMusic == null) return;
                startAudioMixing();
                break;
            case PLAY_STATE_PLAY:
                break;
            case PLAY_STATE_PAUSE:
                Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).resumeAudioMixing();
                break;
            default:
                CommonUtil.debugThrow("Wrong play state: " + mPlayState);
                break;
        }
    }

    public void play(ListBean.MusicBean music) {
        if (music == null) return;
        // Authority is checked before the selection changes, so a refused call leaves the current
        // track as it was.
        if (checkMixingAuthority()) return;
        setPlayingMusic(music);
        startAudioMixing();
    }

    /**
     * Only a playing player is asked to pause. The other states are no-ops.
     */
    public void pause() {
        switch (mPlayState) {
            case PLAY_STATE_STOP:
                break;
            case PLAY_STATE_PLAY:
                Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).pauseAudioMixing();
                break;
            case PLAY_STATE_PAUSE:
                break;
            default:
                CommonUtil.debugThrow("Wrong play state: " + mPlayState);
                break;
        }
    }

    /**
     * The SDK is asked to stop only when playing or paused.
     */
    public void stop() {
        switch (mPlayState) {
            case PLAY_STATE_STOP:
                break;
            case PLAY_STATE_PLAY:
            case PLAY_STATE_PAUSE:
                Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).stopAudioMixing();
                break;
            default:
                CommonUtil.debugThrow("Wrong play state: " + mPlayState);
                break;
        }
    }

    /**
     * A missing or empty list returns silently before the authority check, so no error is
     * reported. Single loop behaves like list loop for manual skips.
     */
    public void playLast() {
        final SelfRepository selfRepository = SelfRepository.getInstance();
        List<ListBean.MusicBean> musicList = selfRepository.getMusicList();
        if (musicList == null || musicList.size() == 0) return;
        if (checkMixingAuthority()) return;
        switch (mPlayMode) {
            case PLAY_MODE_SINGLE_LOOP:
            case PLAY_MODE_LIST_LOOP:
                if (mPlayingMusic != null) {
                    // Falls back to the first track when the current one, matched by id, is no
                    // longer in the list.
                    ListBean.MusicBean toBePlayingMusic = musicList.get(0);
                    final int size = musicList.size();
                    for (int i = 0; i < size; i++) {
                        if (musicList.get(i).getId() == mPlayingMusic.getId()) {
                            int index = -1;
                            // Wraps backwards: with 5 tracks, index 0 goes to 4.
                            if (i == 0) {
                                index = size - 1;
                            } else {
                                index = i - 1;
                            }
                            toBePlayingMusic = index != -1 ? musicList.get(index) : musicList.get(0);
                            break;
                        }
                    }
                    setPlayingMusic(toBePlayingMusic);
                } else {
                    setPlayingMusic(musicList.get(0));
                }
                startAudioMixing();
                break;
            case PLAY_MODE_RANDOM:
                // Math.random() is in [0, 1), so the index is 0..size-1. The same track may be
                // picked again.
                setPlayingMusic(musicList.get((int) (Math.random() * musicList.size())));
                startAudioMixing();
                break;
            default:
                CommonUtil.debugThrow("Wrong play state: " + mPlayState);
                break;
        }
    }

    /**
     * Same rules as playLast, moving forward.
     */
    public void playNext() {
        final SelfRepository selfRepository = SelfRepository.getInstance();
        List<ListBean.MusicBean> musicList = selfRepository.getMusicList();
        if (musicList == null || musicList.size() == 0) return;
        if (checkMixingAuthority()) return;
        switch (mPlayMode) {
            case PLAY_MODE_SINGLE_LOOP:
            case PLAY_MODE_LIST_LOOP:
                if (mPlayingMusic != null) {
                    ListBean.MusicBean toBePlayingMusic = musicList.get(0);
                    final int size = musicList.size();
                    for (int i = 0; i < size; i++) {
                        if (musicList.get(i).getId() == mPlayingMusic.getId()) {
                            int index = -1;
                            // Wraps forwards: with 5 tracks, index 4 goes to 0.
                            if (i == size - 1) {
                                index = 0;
                            } else {
                                index = i + 1;
                            }
                            toBePlayingMusic = index != -1 ? musicList.get(index) : musicList.get(0);
                            break;
                        }
                    }
                    setPlayingMusic(toBePlayingMusic);
                } else {
                    setPlayingMusic(musicList.get(0));
                }
                startAudioMixing();
                break;
            case PLAY_MODE_RANDOM:
                setPlayingMusic(musicList.get((int) (Math.random() * musicList.size())));
                startAudioMixing();
                break;
            default:
                CommonUtil.debugThrow("Wrong play state: " + mPlayState);
                break;
        }
    }

    /**
     * Returns true when mixing must not start, after telling listeners why: NOT_IN_ROOM when there
     * is no current room, NOT_BROADCASTER when self info is missing or the local user holds no
     * seat.
     */
    private boolean checkMixingAuthority() {
        VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (roomDetail == null) {
            for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
                listener.onError(ERROR_CODE_NOT_IN_ROOM);
            }
            return true;
        }
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo == null) {
            for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
                listener.onError(ERROR_CODE_NOT_BROADCASTER);
            }
            return true;
        }
        boolean isBroadcaster = false;
        for (VoiceRoomDetailBean.SeatBean seat : roomDetail.getSeats()) {
            final TUser seatUser = seat.getUser();
            if (seatUser != null && seatUser.getUserId() == selfInfo.getUserId()) {
                isBroadcaster = true;
                break;
            }
        }
        if (!isBroadcaster) {
            for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
                listener.onError(ERROR_CODE_NOT_BROADCASTER);
            }
            return true;
        }
        return false;
    }

    private void startAudioMixing() {
        final IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        // Volume is set before each start so a new track plays at the stored level.
        voiceSDK.setAudioMixingVolume(mVolume);
        voiceSDK.startAudioMixing(getPlayingMusicUrl(), false, false, 1);
    }

    private void setPlayState(@PlayState int playState) {
        // Listeners hear only real changes.
        if (mPlayState == playState) return;
        mPlayState = playState;
        for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }

    private void setPlayingMusic(ListBean.MusicBean playingMusic) {
        // Compared by reference, so an equal but distinct bean still notifies listeners.
        if (mPlayingMusic == playingMusic) return;
        mPlayingMusic = playingMusic;
        for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayingMusicChanged(playingMusic);
        }
    }

    private String getPlayingMusicUrl() {
        if (mPlayingMusic == null) return "";
        final String prefix = Objects.requireNonNull(CommonRepository.getInstance()
                .getApiConfigFromLocal()).getFileServerUrl();
        return CommonUtil.buildUrl(prefix, mPlayingMusic.getUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfMusicListChanged(SelfMusicListChangedEvent event) {
        // A null list clears the selection. Otherwise the first track is picked only when nothing
        // is selected, and an existing selection is kept.
        if (event.getData() == null) {
            setPlayingMusic(null);
        } else {
            if (mPlayingMusic == null && event.getData().size() > 0) {
                setPlayingMusic(event.getData().get(0));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatStandUp(RoomSeatStandUpNotify notify) {
        // Pauses only when the user standing up is the local user. requireNonNull throws if self
        // info is missing.
        if (notify.getData().getUser().getUserId() ==
                Objects.requireNonNull(SelfRepository.getInstance()
                        .getSelfInfoFromLocal()).getUserId()) {
            pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomRefreshed(VoiceRoomRefreshedEvent event) {
        final SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        VoiceRoomDetailBean.SeatBean localSeat = null;
        for (VoiceRoomDetailBean.SeatBean seat : event.getData().getSeats()) {
            final TUser user = seat.getUser();
            if (selfInfo != null && user != null && user.getUserId() == selfInfo.getUserId()) {
                localSeat = seat;
                break;
            }
        }
        // Pauses once the refreshed room shows the local user on no seat.
        if (localSeat == null) {
            pause();
        }
    }

    /**
     * Default methods let implementers override only the callbacks they need.
     */
    public interface MusicPlayerListener {
        default void onPlayStateChanged(@PlayState int playState) {
        }

        default void onPlayingMusicChanged(ListBean.MusicBean music) {
        }

        default void onError(@ErrorCode int errorCode) {
        }
    }
}
