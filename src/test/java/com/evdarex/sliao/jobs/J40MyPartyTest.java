/*
 * Checks the my-party screen. Through the API, the user opens a room of their own and collects a
 * room opened by another account. The screen must then list the own room and show the collected
 * one on its collection tab. After the remove action is confirmed, the collected room must be gone
 * from both the adapter and the server.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.MyPartyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class J40MyPartyTest {
    @Test
    public void myPartiesListOwnRoomAndCollectedRoomCanBeUncollected() {
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1);
        String self = SelfRepository.getInstance().getSelfTokenFromLocal();
        AppTestSupport.apiOpenRoom(self, "我的派对");
        long collected = AppTestSupport.apiOpenRoom(AppTestSupport.apiLogin(AppTestSupport.newPhone()), "收藏的房");
        // Collecting through the API before the screen opens means the collection tab loads the
        // room on its first request.
        AppTestSupport.apiPost(self, "/api/voiceroom/common/collect", "roomId", collected);

        main.findViewById(R.id.cl_mine).performClick();
        AppTestSupport.waitUntil("mine tab", () -> main.findViewById(R.id.ll_my_party) != null);
        main.findViewById(R.id.ll_my_party).performClick();
        MyPartyActivity party = AppTestSupport.follow(main, MyPartyActivity.class);
        View root = party.getWindow().getDecorView();
        AppTestSupport.waitUntil("own room", () -> AppTestSupport.showsText(root, "我的派对"));

        party.findViewById(R.id.rl_my_collection).performClick();
        AppTestSupport.waitUntil("collected room", () -> AppTestSupport.showsText(root, "收藏的房"));
        // The title view is taken to sit directly in the row, and the row directly in the
        // RecyclerView. The list is kept so its adapter can still be polled after the row is
        // removed.
        View row = (View) AppTestSupport.viewWithText(root, "收藏的房").getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        row.findViewById(R.id.ll_right).performClick();
        // The remove action asks for confirmation in a Dialog, which ShadowDialog tracks as the
        // latest one shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.waitUntil("collection removed", () -> list.getAdapter().getItemCount() == 0);
        // The server's own collection list must be empty as well, not just the adapter.
        assertEquals(0, AppTestSupport.await(SelfRepository.getInstance().getSelfCollectVoiceRooms(null, 20)).getCollections().length);
    }
}
