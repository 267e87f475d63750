/*
 * Sends a gift from the owner of a fresh room to another account on a seat, then checks the coin
 * balance and the gift record. The other account joins and takes a seat through the API, and the
 * gift dialog lists seated users. The gift record dialog is reached through the more menu.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.apiLogin;
import static com.evdarex.sliao.AppTestSupport.apiPost;
import static com.evdarex.sliao.AppTestSupport.await;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.RoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J15RoomGiftsTest {
    @Test
    public void sendsAShopGiftToASeatAndSeesItInTheGiftRecord() {
        RoomActivity room = AppTestSupport.openOwnRoom(AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1));
        long roomId = VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId();

        String other = apiLogin(AppTestSupport.newPhone());
        String otherName = apiPost(other, "/api/user/mine/userInfo").get("nickName").getAsString();
        apiPost(other, "/api/voiceroom/common/detail", "roomId", roomId);
        apiPost(other, "/api/voiceroom/common/mic/use", "roomId", roomId, "type", 1);
        // The API seat request must show up as a user at seat index 1 of the current room before
        // the gift dialog is opened.
        waitUntil("other user seated", () -> VoiceRoomRepository.getInstance().getCurrentRoom().getSeats().get(1).getUser() != null);
        // Reads the balance before sending, so the drop can be checked afterwards.
        long coins = await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum();

        room.findViewById(R.id.iv_gift).performClick();
        View gifts = dialogView(room, "_room_gift");
        RecyclerView seats = gifts.findViewById(R.id.rv_seat_user);
        // Both seat users must be listed before child 1 is chosen as the receiver.
        waitUntil("seat users listed", () -> seats.getChildCount() == 2);
        seats.getChildAt(1).performClick();
        ViewPager2 pager = gifts.findViewById(R.id.vp_gift);
        waitUntil("shop gifts shown", () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
        gifts.findViewById(R.id.ll_send_gift).performClick();
        // The dialog shows the new balance; with 100 coins before, it waits for the text 99.
        waitUntil("sent, balance shown", () -> AppTestSupport.showsText(gifts, String.valueOf(coins - 1)));
        // The balance read back through the repository must also be one coin lower.
        assertEquals(coins - 1, await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum());
        ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag(BaseRoomActivity.class.getName() + "_room_gift")).dismiss();

        room.findViewById(R.id.iv_more).performClick();
        dialogView(room, "_more_operation").findViewById(R.id.ll_gift_record).performClick();
        RecyclerView records = dialogView(room, "_gift_record").findViewById(R.id.rv_record);
        // Exactly one record is expected, since this fresh room has had a single gift.
        waitUntil("gift record listed", () -> records.getChildCount() == 1);
        assertTrue(AppTestSupport.showsText(records.getChildAt(0), otherName));
        assertTrue(AppTestSupport.showsText(records.getChildAt(0), "玫瑰 x1"));
    }

    /**
     * Room dialogs are tagged with BaseRoomActivity's name plus the suffix. Once that fragment is
     * found, this returns its dialog window's decor view.
     */
    private static View dialogView(RoomActivity room, String tag) {
        String name = BaseRoomActivity.class.getName() + tag;
        waitUntil(tag, () -> room.getSupportFragmentManager().findFragmentByTag(name) != null);
        return ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag(name)).getDialog().getWindow().getDecorView();
    }
}
