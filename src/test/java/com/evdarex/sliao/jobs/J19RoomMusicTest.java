/*
 * Walks the room music flow end to end: scan the device for songs, upload them, play one and
 * delete it. Media is registered under the MediaStore authority, so the scan's query gets its
 * single row, which points at a temporary file the test writes. The play, list and scan dialogs
 * open one from another by tag. Results are checked in the adapters, in SelfRepository's music
 * list and in MusicPlayer's state.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.dialog;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.MusicPlayer;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.RoomActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J19RoomMusicTest {
    private static final String TAG = BaseRoomActivity.class.getName() + "_music";
    /**
     * Static so that Media, which Robolectric creates rather than the test, can read the path; it
     * must be set before the scan runs.
     */
    static File sSong;

    /** The device's media store, holding one song. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7L, "晚风", "小林", sSong.getPath(), 180000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void scansUploadsPlaysAndDeletesASong() throws Exception {
        sSong = File.createTempFile("song", ".mp3");
        // Gives the temporary file ten bytes so it exists with content when it is scanned and
        // uploaded.
        Files.write(sSong.toPath(), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        // Registering before the room opens means any media-store query from the scan reaches
        // Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        RoomActivity room = AppTestSupport.openOwnRoom(AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1));
        View music = room.findViewById(R.id.btn_music);
        waitUntil("music button", () -> music.getVisibility() == View.VISIBLE);
        music.performClick();
        Dialog play = dialog(room, TAG);
        play.findViewById(R.id.ibtn_music_list).performClick();
        Dialog list = dialog(room, TAG + "_list");
        list.findViewById(R.id.btn_add_music).performClick();
        Dialog scan = dialog(room, TAG + "_list_scan");
        scan.findViewById(R.id.btn_scan_music).performClick();
        RecyclerView scanned = scan.findViewById(R.id.rv_scan_list);
        waitUntil("scanned song", () -> scanned.getAdapter().getItemCount() == 1);
        scan.findViewById(R.id.btn_add_all).performClick();
        RecyclerView songs = list.findViewById(R.id.rv_music);
        // Adding all moves the song into the music list and empties the scan list, so both counts
        // are checked together.
        waitUntil("uploaded song listed", () -> songs.getAdapter().getItemCount() == 1 && scanned.getAdapter().getItemCount() == 0);
        assertEquals("晚风", SelfRepository.getInstance().getMusicList().get(0).getName());

        row(songs, 0).performClick();
        waitUntil("song playing", () -> MusicPlayer.getInstance().getPlayState() == MusicPlayer.PLAY_STATE_PLAY);
        assertEquals("晚风", ((TextView) play.findViewById(R.id.tv_music_name)).getText().toString());
        // Playing must also mark the open button as selected.
        assertTrue(play.findViewById(R.id.ibtn_music_open).isSelected());

        row(songs, 0).findViewById(R.id.iv_clear_music).performClick();
        waitUntil("song deleted", () -> songs.getAdapter().getItemCount() == 0);
        assertTrue(SelfRepository.getInstance().getMusicList().isEmpty());
    }

    /**
     * Measures the list at 1080 wide and at most 1920 tall, then lays it out so view holders
     * exist. findViewHolderForAdapterPosition returns null for a position that was not laid out,
     * and reading itemView would then throw.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
