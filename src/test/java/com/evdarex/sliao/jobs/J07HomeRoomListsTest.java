/*
 * Checks the rooms tab of the main screen against a room that another account opens through the
 * API. The room must appear in the hot list, and the banner count must match what the repository
 * returns. The rank button and the first banner page must each start their activity, and tapping
 * the room's row must enter it. Audio recording permission is granted before launch, ahead of
 * entering the room.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RoomsBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.WebActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.party.rankList.RankListActivity;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J07HomeRoomListsTest {
    @Test
    @SuppressWarnings("unchecked")
    public void roomsTabListsOpenRoomsWithBannersAndOpensRankBannerAndRoom() {
        String name = "热聊房" + System.nanoTime() % 100000;
        long roomId = AppTestSupport.apiOpenRoom(AppTestSupport.apiLogin(AppTestSupport.newPhone()), name);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 0);
        // Switches to the party tab, whose list holds the hot rooms.
        main.findViewById(R.id.cl_party).performClick();

        RecyclerView rooms = main.findViewById(R.id.rv_hot_room);
        BaseQuickAdapter<RoomsBean.RoomBean, ?> adapter = (BaseQuickAdapter<RoomsBean.RoomBean, ?>) rooms.getAdapter();
        // Polls the adapter's data rather than its views, so the room counts as listed before it
        // is scrolled into view.
        AppTestSupport.waitUntil("room listed", () -> adapter.getData().stream().anyMatch(room -> room.getRoomId() == roomId));
        // The banner is a descendant of the room list and is found by id through it.
        Banner<?, ?> banner = rooms.findViewById(R.id.bn_home);
        int banners = AppTestSupport.await(CommonRepository.getInstance().getBanners(0)).getBanners().length;
        assertEquals(banners, banner.getRealCount());

        main.findViewById(R.id.ibtn_rank).performClick();
        assertEquals(RankListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The banner's ViewPager2 keeps its pages in a RecyclerView at child 0, so clicking that
        // RecyclerView's first laid-out child clicks the first banner page.
        RecyclerView pages = (RecyclerView) ((ViewPager2) banner.getViewPager2()).getChildAt(0);
        AppTestSupport.waitUntil("banner page shown", () -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Adapter positions count headers first. With one header and the room at data index 4, the
        // position is 5.
        int position = adapter.getHeaderLayoutCount() + adapter.getData().indexOf(adapter.getData().stream().filter(room -> room.getRoomId() == roomId).findFirst().get());
        rooms.scrollToPosition(position);
        AppTestSupport.waitUntil("room shown", () -> AppTestSupport.showsText(rooms, name));
        View item = AppTestSupport.viewWithText(rooms, name);
        // Climbs from the matching text up to the row that is a direct child of the list, so the
        // click lands on the item view rather than on a nested label.
        while (item.getParent() != rooms) {
            item = (View) item.getParent();
        }
        item.performClick();
        AppTestSupport.follow(main, RoomActivity.class);
        // Entering counts as successful only if the repository's current room carries the id the
        // API returned.
        assertEquals(roomId, VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId());
    }
}
