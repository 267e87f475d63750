/*
 * Registers its single instance on the voice-room bus when first created, so getInstance must run
 * before any entry notification can be heard. Each qualifying notification releases the previous
 * player and starts a fresh one, which prepares the source asynchronously and starts itself once
 * ready.
 */
package com.evdarex.sliao.manager;

import android.media.MediaPlayer;
import android.util.Log;

import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.uikit.util.ImageUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays the entry tone chosen in the tone settings when another user enters the room, while tones
 * are switched on.
 */
public class SoundManager {
    private static final String TAG = SoundManager.class.getSimpleName();

    private static SoundManager sInstance;

    private MediaPlayer mPlayer;

    public static SoundManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoundManager();
        }
        return sInstance;
    }

    private SoundManager() {
        VoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    /**
     * MAIN mode runs this on the UI thread, so mPlayer is touched from one thread here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserEnterLeaveNotify(RoomUserEnterLeaveNotify notify) {
        // type 0: a user entered
        if (notify.getData().getType() != 0 || !SelfRepository.getInstance().isToneOpened()
                || SelfRepository.getInstance().getSelfInfoFromLocal() == null
                || notify.getData().getUser().getUserId() == SelfRepository.getInstance().getSelfInfoFromLocal().getUserId()) {
            return;
        }
        // With no tone chosen, nothing plays.
        ToneBean tone = SelfRepository.getInstance().getUsedTone();
        if (tone == null) {
            return;
        }
        // The default tone is a local file; the others are paths on the file server.
        String source = tone.getIsDefault() ? tone.getUrl() : ImageUtil.getInstance().buildFileFullUrl(tone.getUrl());
        // Releasing first stops a tone that is still playing, so a burst of entries plays only the
        // latest.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(source);
            // Start waits for preparation, since calling start right after prepareAsync would
            // fail.
            mPlayer.setOnPreparedListener(MediaPlayer::start);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure, the unusable player stays in mPlayer and is released on the next entry.
            Log.w(TAG, "play tone exception", e);
        }
    }
}
