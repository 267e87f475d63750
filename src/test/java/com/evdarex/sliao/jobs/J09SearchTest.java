/*
 * Searches for a unique key that appears in both a user's nickname and a room's name, both created
 * through the API by one account. It then checks the user and room result sections and enters the
 * room from its result. The searching account is logged in, and the activity is built directly
 * rather than reached from main.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.evdarex.sliao.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J09SearchTest {
    @Test
    public void searchFindsTheMatchingUserAndRoomAndEntersTheRoom() {
        String key = "寻" + System.nanoTime() % 100000;
        String owner = AppTestSupport.apiLogin(AppTestSupport.newPhone());
        AppTestSupport.apiPost(owner, "/api/user/mine/updateUserInfo", "gender", 1, "nickname", "主播" + key);
        long roomId = AppTestSupport.apiOpenRoom(owner, "房间" + key);
        AppTestSupport.login(AppTestSupport.newPhone(), 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();

        EditText input = search.findViewById(R.id.et_search);
        input.setText(key);
        // Firing the IME search action starts the search just as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View users = search.findViewById(R.id.ll_about_user);
        View rooms = search.findViewById(R.id.ll_about_room);
        AppTestSupport.waitUntil("results shown", () -> AppTestSupport.showsText(rooms, "房间" + key));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ssv_title).getVisibility());
        // Only one user carries the key, so the user section holds a single child.
        assertEquals(1, ((android.view.ViewGroup) users).getChildCount());
        assertEquals(true, AppTestSupport.showsText(users, "主播" + key));

        ((View) AppTestSupport.viewWithText(rooms, "房间" + key).getParent().getParent()).performClick();
        AppTestSupport.follow(search, RoomActivity.class);
        // The room counts as entered only if the current room id matches the one the API opened.
        assertEquals(roomId, VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId());
    }
}
