/*
 * Has the owner of a fresh room lock and unlock a seat, then hold another user onto a seat,
 * checking each step through the room brief from the API. Seats are tapped in the broadcaster seat
 * group, and each tap opens a popup menu. The held user is picked from a dialog that lists online
 * users.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.apiLogin;
import static com.evdarex.sliao.AppTestSupport.apiPost;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J13SeatsTest {
    @Test
    public void ownerLocksUnlocksAndHoldsSeatForUser() throws Exception {
        String other = apiLogin(AppTestSupport.newPhone());
        JsonObject otherInfo = apiPost(other, "/api/user/mine/userInfo");
        long otherId = otherInfo.get("userId").getAsLong();
        RoomActivity room = AppTestSupport.openOwnRoom(AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1));
        long roomId = VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId();
        ViewGroup seats = room.findViewById(R.id.cl_seats_broadcaster);
        // All eight seat views must exist before child indexes are used.
        waitUntil("seats shown", () -> seats.getChildCount() == 8);

        // Seat view 0 is checked at index 1 of the brief's seats array, and seat view 1 at index
        // 2, so the array index is always one above the view index.
        seatMenu(seats, 0).findViewById(R.id.tv_lock).performClick();
        waitUntil("seat 1 locked", () -> seat(other, roomId, 1).get("isLock").getAsBoolean());
        // Pauses just over a second before tapping the same seat's lock entry again, and that
        // second tap must unlock it.
        Thread.sleep(1100);
        seatMenu(seats, 0).findViewById(R.id.tv_lock).performClick();
        waitUntil("seat 1 unlocked", () -> !seat(other, roomId, 1).get("isLock").getAsBoolean());

        // The other account requests the room detail before the hold list is opened, and is then
        // looked for among the online users.
        apiPost(other, "/api/voiceroom/common/detail", "roomId", roomId);
        seatMenu(seats, 1).findViewById(R.id.tv_hold).performClick();
        String tag = BaseRoomActivity.class.getName() + "_mic_hold";
        waitUntil("hold dialog", () -> room.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment hold = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView users = hold.getDialog().findViewById(R.id.rv_bao_mai);
        waitUntil("online users listed", () -> users.getChildCount() > 0);
        // Taps the seat-up button on every listed row whose name equals the other account's
        // nickname.
        for (int i = 0; i < users.getChildCount(); i++) {
            if (otherInfo.get("nickName").getAsString().contentEquals(((TextView) users.getChildAt(i).findViewById(R.id.tv_user_name)).getText())) {
                users.getChildAt(i).findViewById(R.id.btn_shang_mai).performClick();
            }
        }
        // The held user must appear on seat view 1, which is brief index 2.
        waitUntil("user held on seat 2", () -> seat(other, roomId, 2).has("user")
                && seat(other, roomId, 2).getAsJsonObject("user").get("userId").getAsLong() == otherId);
    }

    /**
     * Taps a seat, waits for the newest popup window to show, and returns its content view.
     */
    private static View seatMenu(ViewGroup seats, int index) {
        seats.getChildAt(index).performClick();
        waitUntil("seat menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Reads one seat by array index from the room brief, requested with the given token.
     */
    private static JsonObject seat(String token, long roomId, int seatNo) {
        return apiPost(token, "/api/voiceroom/common/brief", "roomId", roomId).getAsJsonArray("seats").get(seatNo).getAsJsonObject();
    }
}
