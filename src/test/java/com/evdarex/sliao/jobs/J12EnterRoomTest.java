/*
 * Walks one user through entering and leaving rooms. A room opened by another account gets
 * password 1234, and the user enters it from the listed rooms by typing that password. The test
 * then checks server presence and the foreground service's notification, and leaves through the
 * share menu. The owner switches the room's mode, so the user enters again, lands in
 * SingRoomActivity, and leaves again. Finally the user opens their own room and closes it, and the
 * server must report it as not open. Every exit goes through the same leave helper, which taps
 * through a menu dialog and a confirm dialog.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.apiLogin;
import static com.evdarex.sliao.AppTestSupport.apiPost;
import static com.evdarex.sliao.AppTestSupport.follow;
import static com.evdarex.sliao.AppTestSupport.dialog;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.VoiceRoomService;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.evdarex.sliao.ui.room.SingRoomActivity;
import com.evdarex.sliao.util.EnterRoomHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J12EnterRoomTest {
    @Test
    public void entersWithPasswordLeavesEntersSingRoomAndClosesOwnRoom() {
        String owner = apiLogin(AppTestSupport.newPhone());
        String roomName = "密码房" + System.nanoTime() % 100000;
        long roomId = AppTestSupport.apiOpenRoom(owner, roomName);
        // The tag field is set to the same 1234 that enterWithPassword later types into the
        // password dialog.
        apiPost(owner, "/api/voiceroom/common/update", "roomId", roomId, "tag", "1234");

        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1);
        enterWithPassword(main, roomName);
        RoomActivity room = follow(main, RoomActivity.class);
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        waitUntil("room name shown", () -> roomName.contentEquals(((TextView) room.findViewById(R.id.tv_name)).getText()));
        // Presence is checked by a string search on the online-list JSON; for a self id of 42, it
        // looks for "userId":42.
        assertTrue(apiPost(owner, "/api/voiceroom/common/user/online/list", "roomId", roomId).toString().contains("\"userId\":" + self));

        // A bound service connection shows the app holds a service binding while the user is
        // inside the room.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        // A service built here is compared, by the title of its last foreground notification,
        // against the current room's name.
        VoiceRoomService service = Robolectric.buildService(VoiceRoomService.class).create().get();
        assertEquals(VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getName(),
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle().toString());

        leave(room, R.id.iv_other, "_share", R.id.tv_exit_party, "_exit_room");
        assertNull(VoiceRoomRepository.getInstance().getCurrentRoom());
        // Presence on the server drops asynchronously, so the online list is polled until self is
        // gone.
        waitUntil("left on the server", () -> !apiPost(owner, "/api/voiceroom/common/user/online/list", "roomId", roomId).toString().contains("\"userId\":" + self));

        // After the mode change, the next entry is expected to open SingRoomActivity rather than
        // RoomActivity.
        apiPost(owner, "/api/voiceroom/common/change/mode", "roomId", roomId, "toMode", 1, "cover", 1);
        enterWithPassword(main, roomName);
        SingRoomActivity sing = follow(main, SingRoomActivity.class);
        waitUntil("sing room shown", () -> VoiceRoomRepository.getInstance().getCurrentRoom() != null);
        leave(sing, R.id.btn_game_setting, "_game_number", R.id.btn_exit_game, "_exit_room");

        RoomActivity ownRoom = AppTestSupport.openOwnRoom(main);
        long own = VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId();
        // The room just opened must be the first entry in the own-rooms list the server returns
        // for self.
        assertEquals(apiPost(owner, "/api/voiceroom/common/own", "userId", self).getAsJsonArray("rooms").get(0).getAsJsonObject().get("id").getAsLong(), own);
        leave(ownRoom, R.id.iv_other, "_share", R.id.tv_close_party, "_close_room");
        assertFalse(apiPost(owner, "/api/voiceroom/common/info", "roomId", own).get("isOpen").getAsBoolean());
    }

    private static void enterWithPassword(MainActivity main, String roomName) {
        AppTestSupport.tapListedRoom(main, roomName);
        // EnterRoomHelper tags its password dialog with its class name plus _password.
        Dialog password = dialog(main, EnterRoomHelper.class.getName() + "_password");
        ((EditText) password.findViewById(R.id.et_password_input)).setText("1234");
        password.findViewById(R.id.btn_confirm).performClick();
    }

    private static void leave(FragmentActivity room, int share, String shareTag, int item, String tag) {
        // Room activities tag their dialogs with BaseRoomActivity's name, and other activities use
        // their own class name. For example, RoomActivity's share menu tag is BaseRoomActivity's
        // name plus _share.
        String prefix = (room instanceof BaseRoomActivity ? BaseRoomActivity.class : room.getClass()).getName();
        room.findViewById(share).performClick();
        // Opens the menu and taps the exit or close item, which must raise the confirm dialog
        // tagged with the given suffix.
        dialog(room, prefix + shareTag).findViewById(item).performClick();
        Dialog confirm = dialog(room, prefix + tag);
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Leaving is finished once the activity starts MainActivity. Any other started intents are
        // consumed from the queue and skipped while polling.
        waitUntil("back to the main screen", () -> {
            Intent intent = shadowOf(room).getNextStartedActivity();
            return intent != null && MainActivity.class.getName().equals(intent.getComponent().getClassName());
        });
    }
}
