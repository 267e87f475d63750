/*
 * Tests room treasure boxes: first open a box another account made, then create one, checking the
 * coin balance after each. The other account creates its box over the API, and the box dialog
 * opens from the games banner. boxOf finds a box in the list adapter by its creator's id, and row
 * forces a layout so a card's views can be read and clicked.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.await;
import static com.evdarex.sliao.AppTestSupport.dialog;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxPageInfoBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.RoomActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J20TreasureBoxTest {
    private static final String TAG = BaseRoomActivity.class.getName() + "_box";

    @Test
    public void opensAnotherUsersBoxAndCreatesOne() {
        RoomActivity room = AppTestSupport.openOwnRoom(AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1));
        long roomId = VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId();
        AppTestSupport.OtherUser other = new AppTestSupport.OtherUser(AppTestSupport.newPhone());
        // The box only has to exist on the server before the dialog loads its list.
        other.call("/api/voiceroom/box/create", "roomId=" + roomId + "&giftId=4");
        AppTestSupport.tapBannerPage(room.findViewById(R.id.bn_games), 1);
        Dialog boxes = dialog(room, TAG);
        RecyclerView list = boxes.findViewById(R.id.rv_box);
        waitUntil("the other user's box", () -> boxOf(list, other.userId) >= 0);
        View card = row(list, boxOf(list, other.userId));
        // The card's price text is parsed as a long, and the balance must fall by exactly this
        // amount.
        long opening = Long.parseLong(((TextView) card.findViewById(R.id.tv_open_price)).getText().toString());
        long before = await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum();
        card.performClick();
        card.findViewById(R.id.rl_open_box).performClick();
        // Opening counts as done once the server reports one opened box for this user.
        waitUntil("box tried", () -> await(VoiceRoomRepository.getInstance().boxMyOpened(null, 20)).size() == 1);

        long coins = await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum();
        assertEquals(before - opening, coins);
        boxes.findViewById(R.id.btn_encapsulation).performClick();
        Dialog create = dialog(room, TAG + "_create");
        RecyclerView gifts = create.findViewById(R.id.rv_select_gift);
        waitUntil("box gifts", () -> gifts.getAdapter().getItemCount() == 2);
        // Each check taps the first gift again until the create button is enabled, so the balance
        // has loaded before the gift is used.
        waitUntil("balance read", () -> {
            row(gifts, 0).performClick();
            return create.findViewById(R.id.btn_encapsulation).isEnabled();
        });
        long price = Long.parseLong(((TextView) row(gifts, 0).findViewById(R.id.tv_gift_price)).getText().toString());
        create.findViewById(R.id.btn_encapsulation).performClick();
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        waitUntil("my box listed", () -> boxOf(list, self) >= 0);
        assertEquals(1, await(VoiceRoomRepository.getInstance().boxMyCreated(null, 20)).size());
        // Creating a box is expected to cost ten times the selected gift's price; at a price of 30
        // the balance drops by 300.
        assertEquals(coins - 10 * price,
                (long) await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum());
    }

    @SuppressWarnings("unchecked")
    private static int boxOf(RecyclerView list, long userId) {
        List<VoiceRoomBoxPageInfoBean> data = ((BaseQuickAdapter<VoiceRoomBoxPageInfoBean, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getBox().getUser().getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scrolls first so that a position beyond the first screen is laid out before its view holder
     * is fetched.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
