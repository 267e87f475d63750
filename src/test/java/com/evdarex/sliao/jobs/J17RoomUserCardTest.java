/*
 * Checks the user card a room owner opens on a seated member, in this order: follow, report,
 * private chat and kick. A second account enters the owner's room and takes a seat over the API.
 * openCard then taps the first RoomBroadcasterSeat in the view tree to open the card dialog.
 * Results are checked through SelfRepository, the report screen's intent extras, the chat list and
 * the server's online list.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.apiLogin;
import static com.evdarex.sliao.AppTestSupport.apiPost;
import static com.evdarex.sliao.AppTestSupport.follow;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.evdarex.sliao.ui.room.RoomSingleChatActivity;
import com.evdarex.sliao.ui.room.widget.RoomBroadcasterSeat;
import com.evdarex.sliao.ui.user.ReportActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J17RoomUserCardTest {
    @Test
    public void ownerFollowsReportsMessagesAndKicksASeatedUser() {
        RoomActivity room = AppTestSupport.openOwnRoom(AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1));
        long roomId = VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId();

        String other = apiLogin(AppTestSupport.newPhone());
        long otherId = apiPost(other, "/api/user/mine/userInfo").get("userId").getAsLong();
        String otherName = apiPost(other, "/api/user/mine/userInfo").get("nickName").getAsString();
        apiPost(other, "/api/voiceroom/common/detail", "roomId", roomId);
        apiPost(other, "/api/voiceroom/common/mic/use", "roomId", roomId, "type", 1);
        // After the mic call, the second account is expected to appear in seat index 1.
        waitUntil("other user seated", () -> VoiceRoomRepository.getInstance().getCurrentRoom().getSeats().get(1).getUser() != null);

        Dialog card = openCard(room);
        card.findViewById(R.id.tv_focus).performClick();
        // The follow is confirmed by asking SelfRepository about this one id and reading the first
        // focus entry.
        waitUntil("followed", () -> AppTestSupport.await(SelfRepository.getInstance().isFocus(Collections.singletonList(otherId))).getFocuses()[0].getIsFocus());

        card.findViewById(R.id.tv_report).performClick();
        android.os.Bundle report = follow(room, ReportActivity.class).getIntent().getExtras();
        // Reads the key that the extras' key set yields first, so this holds only while the report
        // screen receives a single long extra, the user id.
        assertEquals(otherId, report.getLong(report.keySet().iterator().next()));

        openCard(room).findViewById(R.id.tv_chat).performClick();
        RoomSingleChatActivity chat = follow(room, RoomSingleChatActivity.class);
        assertTrue(AppTestSupport.showsText(chat.getWindow().getDecorView(), otherName));
        EditText input = findInput(chat.findViewById(R.id.cl_chat));
        input.setText("你好，交个朋友");
        chat.findViewById(R.id.send_btn).performClick();
        waitUntil("message listed", () -> AppTestSupport.showsText(chat.findViewById(R.id.cl_chat), "你好，交个朋友"));

        openCard(room).findViewById(R.id.btn_add_black).performClick();
        waitUntil("kicked out", () -> VoiceRoomRepository.getInstance().getCurrentRoom().getSeats().get(1).getUser() == null);
        // Being kicked must also remove the account from the first 50 entries of the server's
        // online list, which is checked as raw JSON text.
        assertFalse(apiPost(other, "/api/voiceroom/common/user/online/list", "roomId", roomId, "pageNo", 1, "pageSize", 50)
                .toString().contains("\"userId\":" + otherId));
    }

    /**
     * Waits first for any earlier card to close, so the tag lookup cannot return the old card. It
     * then taps the seat on each check until a new card fragment exists.
     */
    private static Dialog openCard(RoomActivity room) {
        String tag = BaseRoomActivity.class.getName() + "_user_card";
        waitUntil("card closed", () -> room.getSupportFragmentManager().findFragmentByTag(tag) == null);
        View seat = findSeat(room.getWindow().getDecorView());
        waitUntil("user card", () -> {
            seat.performClick();
            return room.getSupportFragmentManager().findFragmentByTag(tag) != null;
        });
        return ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Depth-first search that returns the first RoomBroadcasterSeat in child order, or null when
     * the tree has none.
     */
    private static View findSeat(View root) {
        if (root instanceof RoomBroadcasterSeat) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View seat = findSeat(((ViewGroup) root).getChildAt(i));
            if (seat != null) {
                return seat;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first EditText found under the chat layout, or null.
     */
    private static EditText findInput(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText input = findInput(((ViewGroup) root).getChildAt(i));
            if (input != null) {
                return input;
            }
        }
        return null;
    }
}
