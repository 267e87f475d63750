/*
 * Tests sharing a room from its menu to two targets. Setup makes a room owned by another account,
 * a friend account that the app's user follows, and a club the app's user creates through
 * VoiceRepository. The app enters the room, shares it to the club, and checks through the IM SDK
 * that the club history holds one message carrying the room id. It then shares the room to the
 * friend, logs in as the friend and enters the room from the shared card in private chat.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.CommonShareClubActivity;
import com.evdarex.sliao.ui.common.CommonShareFriendsActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J34SharePartyTest {
    @Test
    public void sharesARoomFromItsMenuToOwnClubAndAFriendWhoEntersIt() {
        String name = "分享房间" + System.nanoTime() % 100000;
        long roomId = apiOpenRoom(apiLogin(newPhone()), name);
        String friendPhone = newPhone();
        long friend = apiPost(apiLogin(friendPhone), "/api/user/mine/userInfo").get("userId").getAsLong();
        MainActivity main = launchLoggedIn(newPhone(), 1);
        // Following the friend first gives the friend share list a row to pick.
        await(SelfRepository.getInstance().focus(friend, 0));
        // The club is created as the app's user through the repository, so it is the club offered
        // in the share list; its IM id is used later to read the group history.
        CreateBean club = await(VoiceRepository.getInstance().createClub("俱乐部" + System.nanoTime() % 100000, null, "", 0, 0, 20, 0, ""));

        tapListedRoom(main, name);
        RoomActivity room = follow(main, RoomActivity.class);
        waitUntil("room shown", () -> name.contentEquals(((android.widget.TextView) room.findViewById(R.id.tv_name)).getText()));
        room.findViewById(R.id.iv_other).performClick();
        String tag = BaseRoomActivity.class.getName() + "_share";
        dialog(room, tag).findViewById(R.id.tv_clube).performClick();

        CommonShareClubActivity share = follow(room, CommonShareClubActivity.class);
        RecyclerView clubs = share.findViewById(R.id.rv_people);
        waitUntil("club listed", () -> clubs.getChildCount() > 0);
        // Picks the first listed row; the new user's only club is the one just created.
        clubs.getChildAt(0).findViewById(R.id.ll_select).performClick();
        share.findViewById(R.id.tv_my_party).performClick();
        waitUntil("shared", share::isFinishing);

        List<V2TIMMessage> messages = new ArrayList<>();
        // History is fetched straight from the IM SDK by the club's IM group id, with a limit of
        // 10 and no starting message; results arrive on the callback.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(club.getImId(), 10, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                messages.addAll(list);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        waitUntil("message kept", () -> !messages.isEmpty());
        assertEquals(1, messages.size());
        // The custom element's bytes are decoded as UTF-8 and must contain the room id in decimal,
        // e.g. "1234" for room 1234.
        assertTrue(new String(messages.get(0).getCustomElem().getData(), StandardCharsets.UTF_8).contains(String.valueOf(roomId)));

        tapAgain(room.findViewById(R.id.iv_other));
        dialog(room, tag).findViewById(R.id.tv_guanzu).performClick();
        CommonShareFriendsActivity friends = follow(room, CommonShareFriendsActivity.class);
        RecyclerView people = friends.findViewById(R.id.rv_people);
        waitUntil("friend listed", () -> people.getChildCount() > 0);
        people.getChildAt(0).findViewById(R.id.ll_select).performClick();
        friends.findViewById(R.id.tv_my_party).performClick();
        waitUntil("shared to the friend", friends::isFinishing);

        // The friend's account is new, so its first conversation is expected to be the private
        // chat holding the shared room card.
        MainActivity friendMain = launchLoggedIn(friendPhone, 0);
        friendMain.findViewById(R.id.cl_message).performClick();
        RecyclerView conversations = friendMain.findViewById(R.id.cl_conversation);
        waitUntil("the conversation listed", () -> conversations.getChildCount() > 0);
        conversations.getChildAt(0).performClick();
        PrivateChatActivity chat = follow(friendMain, PrivateChatActivity.class);
        waitUntil("the room card", () -> showsText(chat.getWindow().getDecorView(), name));
        clickText(chat.getWindow().getDecorView(), name);
        RoomActivity entered = follow(chat, RoomActivity.class);
        waitUntil("room entered", () -> name.contentEquals(((android.widget.TextView) entered.findViewById(R.id.tv_name)).getText()));
    }
}
