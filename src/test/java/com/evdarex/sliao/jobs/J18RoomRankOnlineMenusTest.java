/*
 * Checks what a plain member sees in someone else's room: the online list, the rank, a more menu
 * without the settings and password rows, the gift record and the host's recent gifts. The owner
 * account and room are set up over the API, and the local user joins by tapping the room in the
 * main list. One gift sent from the local user's token to the owner fills the rank and the gift
 * records.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.apiLogin;
import static com.evdarex.sliao.AppTestSupport.apiPost;
import static com.evdarex.sliao.AppTestSupport.follow;
import static com.evdarex.sliao.AppTestSupport.showsText;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.evdarex.uikit.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J18RoomRankOnlineMenusTest {
    private static final String TAG = BaseRoomActivity.class.getName() + "_";

    @Test
    public void memberSeesRankOnlineUsersRecentGiftsAndAMenuWithoutManagerRows() {
        String owner = apiLogin(AppTestSupport.newPhone());
        String ownerName = apiPost(owner, "/api/user/mine/userInfo").get("nickName").getAsString();
        long ownerId = apiPost(owner, "/api/user/mine/userInfo").get("userId").getAsLong();
        String roomName = "排行房" + ownerId;
        long roomId = AppTestSupport.apiOpenRoom(owner, roomName);
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1);
        String self = SelfRepository.getInstance().getSelfUserInfoFromLocal().getNickName();
        AppTestSupport.tapListedRoom(main, roomName);
        RoomActivity room = follow(main, RoomActivity.class);
        // Sending with the local user's own token makes that user the giver, so the rank, record
        // and recent-gift lists below can all be searched for self.
        apiPost(SelfRepository.getInstance().getSelfTokenFromLocal(), "/api/voiceroom/gift/shop",
                "roomId", roomId, "userIds", ownerId, "giftId", 1, "num", 1);

        room.findViewById(R.id.ll_online).performClick();
        View online = dialog(room, "online_number").getWindow().getDecorView();
        waitUntil("online users listed", () -> showsText(online, ownerName) && showsText(online, self));

        room.findViewById(R.id.rl_rank).performClick();
        View rank = dialog(room, "rank").getWindow().getDecorView();
        // The rank shows names shortened, so the test expects the local name passed through
        // limitString with 4 and an ellipsis rather than the full name.
        waitUntil("giver in the rank", () -> showsText(rank, CommonUtil.limitString(self, 4, "…")));

        room.findViewById(R.id.iv_more).performClick();
        Dialog menu = dialog(room, "more_operation");
        // A member's menu must keep the settings and password rows hidden.
        assertFalse(menu.findViewById(R.id.ll_room_setting).isShown());
        assertFalse(menu.findViewById(R.id.ll_room_password).isShown());
        menu.findViewById(R.id.ll_gift_record_member).performClick();
        View record = dialog(room, "gift_record").getWindow().getDecorView();
        waitUntil("gift in the record", () -> showsText(record, self) && showsText(record, ownerName));

        // The receive-gift icon on the host seat must be shown before it is clicked.
        View gift = room.findViewById(R.id.rbs_seat_host).findViewById(R.id.iv_receive_gift);
        waitUntil("host's gift shown", gift::isShown);
        gift.performClick();
        View recent = dialog(room, "room_recently_gift").getWindow().getDecorView();
        waitUntil("recent gift listed", () -> showsText(recent, self));
    }

    /**
     * Waits for the dialog fragment tagged TAG plus tag, then returns its Dialog.
     */
    private static Dialog dialog(RoomActivity room, String tag) {
        waitUntil(tag, () -> room.getSupportFragmentManager().findFragmentByTag(TAG + tag) != null);
        return ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag(TAG + tag)).getDialog();
    }
}
