package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.await;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.BroadcasterRoomActivity;
import com.evdarex.sliao.ui.room.RoomIncomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J23RoomTasksTest {
    private static final String TAG = BroadcasterRoomActivity.class.getName() + "_";

    @Test
    public void giftsReceivedCompleteATaskWhoseRewardIsTakenAndTheIncomeIsShown() {
        AppTestSupport.login(AppTestSupport.newPhone(), 1);
        long roomId = AppTestSupport.enterOwnRoom();
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        AppTestSupport.OtherUser fan = new AppTestSupport.OtherUser(AppTestSupport.newPhone());
        fan.call("/api/voiceroom/common/detail", "roomId=" + roomId);
        fan.call("/api/voiceroom/gift/shop", "roomId=" + roomId + "&userIds=" + self + "&giftId=4&num=2");
        long coins = await(SelfRepository.getInstance().getSelfCoinNum(2)).getNum();

        BroadcasterRoomActivity room = Robolectric.buildActivity(BroadcasterRoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), BroadcasterRoomActivity.class)
                .putExtras(BaseRoomActivity.createBundle(false))).setup().get();
        waitUntil("room shown", () -> room.getViewModel().getRoomDetail() != null);
        room.findViewById(R.id.tv_broadcaster_task).performClick();
        Dialog tasks = dialog(room, TAG + "broadcaster_room");
        LinearLayout week = tasks.findViewById(R.id.ll_week_task);
        waitUntil("tasks listed", () -> week.getChildCount() == 3);
        View flow = null;
        for (int i = 0; i < week.getChildCount(); i++) {
            if (((TextView) week.getChildAt(i).findViewById(R.id.tv_task_type)).getText().toString().startsWith("房间流水")) {
                flow = week.getChildAt(i);
            }
        }
        TextView take = flow.findViewById(R.id.btn_operation);
        assertEquals(room.getString(R.string.app_room_dialog_anchor_to_get), take.getText().toString());
        take.performClick();
        dialog(room, TAG + "task_num");
        waitUntil("reward taken", () -> !take.isEnabled());
        assertEquals(coins + 100, (long) await(SelfRepository.getInstance().getSelfCoinNum(2)).getNum());

        tasks.findViewById(R.id.btn_my_income).performClick();
        RecyclerView logs = dialog(room, TAG + "task_log").findViewById(R.id.rv_income);
        waitUntil("task income listed", () -> logs.getAdapter().getItemCount() == 1);

        RoomIncomeActivity income = Robolectric.buildActivity(RoomIncomeActivity.class).setup().get();
        waitUntil("today's income", () -> "1040".contentEquals(((TextView) income.findViewById(R.id.tv_today)).getText()));
        RecyclerView records = income.findViewById(R.id.rv_all_record);
        waitUntil("gift records", () -> records.getAdapter().getItemCount() == 1);
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        waitUntil(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
