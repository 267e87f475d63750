/*
 * Lists the device's audio marked as music through MediaStore and drops tracks whose title matches
 * a name in the user's music list from SelfRepository. Each scan replaces a cache keyed by
 * MediaStore id. uploadMusic finds its track only in that cache, so a scan must have been
 * subscribed and finished before an id can be uploaded. The upload reads the whole file into
 * memory and sends it with title, artist and duration in seconds, both Singles running on an io
 * thread.
 */
package com.evdarex.sliao.util;

import android.database.Cursor;
import android.provider.MediaStore;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.sliao.R;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the music on the device and uploads chosen tracks to the user's music list. Tracks are
 * uploaded by the id the last scan gave them.
 */
public class MusicUploadManager {
    private static MusicUploadManager sInstance;

    /**
     * Holds the tracks from the last scan by MediaStore id; every read and write locks the map
     * itself, since scans and uploads run on io threads.
     */
    private final Map<Long, MusicUploadInfo> mScanned = new HashMap<>();

    public static MusicUploadManager getInstance() {
        if (sInstance == null) {
            sInstance = new MusicUploadManager();
        }
        return sInstance;
    }

    private MusicUploadManager() {
    }

    /**
     * Lists the device's music, leaving out tracks whose name is already in the user's list.
     */
    public Single<List<MusicUploadInfo>> scanLocalMusic() {
        return Single.fromCallable(() -> {
            // Titles already uploaded; the match is by exact title only, so a device track with
            // the same title as any listed track is left out.
            List<String> uploaded = new ArrayList<>();
            if (SelfRepository.getInstance().getMusicList() != null) {
                for (ListBean.MusicBean bean : SelfRepository.getInstance().getMusicList()) {
                    uploaded.add(bean.getName());
                }
            }
            List<MusicUploadInfo> list = new ArrayList<>();
            String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
            // The selection keeps rows whose IS_MUSIC is non-zero; try-with-resources closes the
            // cursor even when reading a row throws.
            try (Cursor cursor = Utils.getApp().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null)) {
                // A null cursor yields an empty list, and the cache below is then cleared.
                while (cursor != null && cursor.moveToNext()) {
                    Music music = new Music();
                    // Column indexes follow the projection order: 0 id, 1 title, 2 artist, 3 file
                    // path, 4 duration.
                    music.id = cursor.getLong(0);
                    music.songName = cursor.getString(1);
                    music.singer = cursor.getString(2);
                    music.path = cursor.getString(3);
                    music.duration = cursor.getLong(4);
                    if (!uploaded.contains(music.songName)) {
                        list.add(new MusicUploadInfo(music));
                    }
                }
            }
            synchronized (mScanned) {
                // Ids from an earlier scan that are missing from this one can no longer be
                // uploaded.
                mScanned.clear();
                for (MusicUploadInfo info : list) {
                    mScanned.put(info.getMusic().id, info);
                }
            }
            return list;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Uploads one scanned track; the user's music list is refreshed afterwards.
     */
    public Single<Boolean> uploadMusic(long musicId) {
        return Single.fromCallable(() -> {
            MusicUploadInfo info;
            synchronized (mScanned) {
                info = mScanned.get(musicId);
            }
            // The lookup and file check run at subscription; an unknown id or a deleted file fails
            // the Single with ApiException code 1.
            if (info == null || !FileUtils.isFileExists(info.getMusic().path)) {
                throw new ApiException(1, Utils.getApp().getString(R.string.app_util_music_not_found));
            }
            return info;
        }).flatMap(info -> {
            Music music = info.getMusic();
            // The file name is taken from the path, and the whole file is read into a byte array.
            UploadFileInfoBean file = new UploadFileInfoBean(FileUtils.getFileName(music.path), FileIOUtils.readFile2BytesByChannel(music.path));
            // Duration goes from ms to whole seconds by integer division, e.g. 215870 ms gives
            // 215; any successful result maps to true, and failures arrive as errors.
            return SelfRepository.getInstance().musicUpload(file, music.songName, music.singer, (int) (music.duration / 1000), null)
                    .map(optional -> true);
        }).subscribeOn(Schedulers.io());
    }

    public static class MusicUploadInfo {
        private final Music music;

        public MusicUploadInfo(Music music) {
            this.music = music;
        }

        public Music getMusic() {
            return music;
        }
    }

    /**
     * A track on the device; duration in ms.
     */
    public static class Music {
        public long id;
        public String songName;
        public String singer;
        public String path;
        public long duration;
    }
}
