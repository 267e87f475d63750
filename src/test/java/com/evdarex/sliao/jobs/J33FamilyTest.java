/*
 * Follows a family from both sides of membership. A master account made through the API opens a
 * room and a family. The app's user finds that room in the hot list, applies from the room's
 * family dialog, is let in through the API, and checks the details and member screens. Once the
 * API master exits, the test uses the app's token to check two things: deleting one application
 * removes only that one on the server, and agreeing keeps each row's label and clickability
 * matched to its own state across refreshes. A final exit leaves the family.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RoomsBean;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.ApplyMemberActivity;
import com.evdarex.sliao.ui.mine.FamilyDetailsActivity;
import com.evdarex.sliao.ui.mine.FamilyMembersActivity;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.BroadcasterRoomActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J33FamilyTest {
    @Test
    @SuppressWarnings("unchecked")
    public void appliesToTheFamilyFromItsBroadcastersRoomSeesItsMembersAndAsMasterDeletesAnApplication() {
        String master = apiLogin(newPhone());
        String name = "家族房" + System.nanoTime() % 100000;
        apiOpenRoom(master, name);
        long family = apiJoinEmptyFamily(master);

        MainActivity main = launchLoggedIn(newPhone(), 1);
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        // RECORD_AUDIO is granted up front through Robolectric's application shadow, before any
        // room screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.cl_party).performClick();
        // The hot room list view exists only after the party tab has loaded its content, so the
        // lookup waits for it.
        waitUntil("room list", () -> main.findViewById(R.id.rv_hot_room) != null);
        RecyclerView rooms = main.findViewById(R.id.rv_hot_room);
        BaseQuickAdapter<RoomsBean.RoomBean, ?> adapter = (BaseQuickAdapter<RoomsBean.RoomBean, ?>) rooms.getAdapter();
        waitUntil(name + " listed", () -> adapter.getData().stream().anyMatch(room -> name.equals(room.getName())));
        // Adapter positions count header rows first, so the scroll target is the header count plus
        // the room's index in the data; with one header and the room at index 3 it scrolls to 4.
        rooms.scrollToPosition(adapter.getHeaderLayoutCount() + adapter.getData().indexOf(adapter.getData().stream().filter(room -> name.equals(room.getName())).findFirst().get()));
        waitUntil(name + " shown", () -> showsText(rooms, name));
        clickText(rooms, name);
        BroadcasterRoomActivity room = follow(main, BroadcasterRoomActivity.class);

        waitUntil("family label", () -> room.findViewById(R.id.tv_guild).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.tv_guild).performClick();
        // The family dialog's fragment tag is BaseRoomActivity's class name plus a suffix, so it
        // must match the string the room uses when showing that dialog.
        String tag = BaseRoomActivity.class.getName() + "_room_family";
        waitUntil("family dialog", () -> room.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Dialog dialog = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        waitUntil("apply offered", () -> dialog.findViewById(R.id.tv_apply).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.tv_apply).performClick();
        // A one-slot array lets the lambda store the found application, since lambdas can only
        // capture effectively final locals.
        JsonObject[] apply = new JsonObject[1];
        // Polls the master's application list until an entry from this user appears; if the user
        // appeared twice, the later entry would be kept.
        waitUntil("application", () -> {
            apiPost(master, "/api/guild/apply/list", "guildId", family).getAsJsonArray("applies").forEach(a -> {
                if (a.getAsJsonObject().getAsJsonObject("userInfo").get("userId").getAsLong() == self) {
                    apply[0] = a.getAsJsonObject();
                }
            });
            return apply[0] != null;
        });
        // The next screens expect two members, so this call with opId 0 has to admit the user into
        // the family.
        apiPost(master, "/api/guild/apply/operate", "applyId", apply[0].get("id").getAsLong(), "opId", 0);

        dialog.findViewById(R.id.iv_family_avatar).performClick();
        FamilyDetailsActivity details = follow(room, FamilyDetailsActivity.class);
        // btn_apply being GONE and two member rows together show that the app's user is now inside
        // the family.
        waitUntil("member view", () -> details.findViewById(R.id.btn_apply).getVisibility() == View.GONE
                && ((RecyclerView) details.findViewById(R.id.rv_member)).getAdapter().getItemCount() == 2);
        details.findViewById(R.id.ll_notification).performClick();
        FamilyMembersActivity members = follow(details, FamilyMembersActivity.class);
        waitUntil("two members", () -> ((RecyclerView) members.findViewById(R.id.rv_family_members)).getAdapter().getItemCount() == 2);
        // The master's nickname is read from the API so the row can be found without knowing the
        // generated name.
        rowWithText(members.findViewById(R.id.rv_family_members), apiPost(master, "/api/user/mine/userInfo").get("nickName").getAsString());

        apiPost(master, "/api/guild/exit", "guildId", family); // the app's user is master now
        String applicant = apiLogin(newPhone());
        // Two new accounts apply: one will be deleted in the app and the other kept, so the server
        // check can tell that only the targeted request was removed.
        apiPost(applicant, "/api/guild/apply", "guildId", family);
        String kept = apiLogin(newPhone());
        apiPost(kept, "/api/guild/apply", "guildId", family);
        dialog.findViewById(R.id.iv_family_avatar).performClick();
        FamilyDetailsActivity mastered = follow(room, FamilyDetailsActivity.class);
        // The apply-list menu text in the action bar is awaited as the sign that the details
        // screen treats the user as master.
        waitUntil("apply list offered", () -> showsText(mastered.findViewById(R.id.actionbar), mastered.getString(R.string.app_family_members_apply_list)));
        mastered.findViewById(R.id.tv_header_menu).performClick();
        ApplyMemberActivity applies = follow(mastered, ApplyMemberActivity.class);
        RecyclerView list = applies.findViewById(R.id.rv_apply_members);
        View row = rowWithText(list, apiPost(applicant, "/api/user/mine/userInfo").get("nickName").getAsString());
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // rows is the adapter's own data list, so its size drops when the deletion updates the
        // adapter; before minus one means exactly one row went.
        int before = rows.size();
        row.findViewById(R.id.ll_right).performClick();
        waitUntil("application deleted", () -> rows.size() == before - 1);
        // The app's stored token is used for the following API calls made as the new master.
        String token = SelfInfoProxy.getInstance().getToken();
        // Only the deleted request leaves the server: the other one is still there for a refresh.
        List<Long> left = new ArrayList<>();
        apiPost(token, "/api/guild/apply/list", "guildId", family).getAsJsonArray("applies")
                .forEach(a -> left.add(a.getAsJsonObject().getAsJsonObject("userInfo").get("userId").getAsLong()));
        assertFalse(left.contains(apiPost(applicant, "/api/user/mine/userInfo").get("userId").getAsLong()));
        assertTrue(left.contains(apiPost(kept, "/api/user/mine/userInfo").get("userId").getAsLong()));
        // Clearing applications here gives the next part an empty list, so the counts of two and
        // three below are exact.
        apiPost(token, "/api/guild/apply/clear");

        // Agreeing keeps the request agreed, and a row bound again after a refresh shows its own state.
        BaseQuickAdapter<ApplyListBean.ApplyBean, ?> requests = (BaseQuickAdapter<ApplyListBean.ApplyBean, ?>) list.getAdapter();
        apiPost(apiLogin(newPhone()), "/api/guild/apply", "guildId", family);
        String agreed = apiLogin(newPhone());
        apiPost(agreed, "/api/guild/apply", "guildId", family);
        ((RefreshLayout) applies.findViewById(R.id.srl_refresh)).autoRefresh();
        waitUntil("two applications", () -> requests.getData().size() == 2);
        rowWithText(list, apiPost(agreed, "/api/user/mine/userInfo").get("nickName").getAsString()).findViewById(R.id.tv_state).performClick();
        // The state check reads index 0, so the agreed request must be the first data item at this
        // point.
        waitUntil("agreed", () -> requests.getData().get(0).getState() == 1);
        apiPost(apiLogin(newPhone()), "/api/guild/apply", "guildId", family);
        ((RefreshLayout) applies.findViewById(R.id.srl_refresh)).autoRefresh();
        // Requiring three children as well as three data items ensures every row is bound before
        // the loop reads them.
        waitUntil("three applications", () -> requests.getData().size() == 3 && list.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            TextView state = list.getChildAt(i).findViewById(R.id.tv_state);
            // getChildAdapterPosition maps each on-screen child to its data item, since child
            // order need not match data order after rebinding.
            boolean isAgreed = requests.getData().get(list.getChildAdapterPosition(list.getChildAt(i))).getState() == 1;
            assertEquals(applies.getString(isAgreed ? R.string.app_apply_member_already_agree : R.string.app_label_btn_agree), state.getText().toString());
            assertEquals(!isAgreed, state.isClickable());
        }
        // Leaving the family at the end uses the app user's token.
        apiPost(token, "/api/guild/exit", "guildId", family);
    }
}
