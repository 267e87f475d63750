/*
 * A Robolectric end-to-end test in which a certified account inside a freshly joined family opens
 * its own room as a BroadcasterRoomActivity. A second account made through the HTTP API then
 * enters that room and sends gifts to it. The test claims a weekly broadcaster task reward, checks
 * the coin balance and the task income log, follows a user task to the golden egg screen, and
 * reads today's income from the more-operations menu. Each step waits on UI state through the
 * shared AppTestSupport helpers, and the family is left again at the end.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.BroadcasterRoomActivity;
import com.evdarex.sliao.ui.room.RoomIncomeActivity;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J23RoomTasksTest {
    /**
     * Dialog tags in this test are this class name plus an underscore plus a suffix such as
     * broadcaster_room, task_num or task_log.
     */
    private static final String TAG = BroadcasterRoomActivity.class.getName() + "_";

    @Test
    public void aFamilyMembersRoomOpensAsBroadcasterRoomWhoseTasksPayAndLeadToTheirScreens() {
        MainActivity main = launchLoggedIn(newPhone(), 1);
        // Certification and joining a family both happen before openOwnRoom, and the room is then
        // expected to open as a BroadcasterRoomActivity.
        await(SelfRepository.getInstance().certify("张三", "11010519491231002X"));
        String token = SelfInfoProxy.getInstance().getToken();
        long family = apiJoinEmptyFamily(token);
        BroadcasterRoomActivity room = openOwnRoom(main, BroadcasterRoomActivity.class);
        waitUntil("room shown", () -> room.getViewModel().getRoomDetail() != null);

        // The own user id becomes the gift target below, and the room id tells the fan's requests
        // which room to enter.
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        long roomId = VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId();
        String fan = apiLogin(newPhone());
        apiPost(fan, "/api/voiceroom/common/detail", "roomId", roomId);
        // The fan first calls the room detail endpoint and only then sends gift 4 twice to the own
        // user, so room income exists for the task to pay out.
        apiPost(fan, "/api/voiceroom/gift/shop", "roomId", roomId, "userIds", "[" + self + "]", "giftId", 4, "num", 2);
        // The currency type 2 balance is read after the gift and before the reward, so the check
        // further down isolates the task payout.
        long coins = await(SelfRepository.getInstance().getSelfCoinNum(2)).getNum();

        waitUntil("broadcaster task entry", () -> room.findViewById(R.id.tv_broadcaster_task).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.tv_broadcaster_task).performClick();
        Dialog tasks = dialog(room, TAG + "broadcaster_room");
        LinearLayout week = tasks.findViewById(R.id.ll_week_task);
        // The weekly list must hold exactly three rows before any row is looked up by title.
        waitUntil("tasks listed", () -> week.getChildCount() == 3);
        String live = ((TextView) row(week, "开播时长").findViewById(R.id.tv_task_state)).getText().toString();
        // The pattern accepts zero hours and a minute count from 50 to 59, followed by any text.
        assertTrue(live, live.matches("还需开播0小时5\\d分钟.*"));
        TextView take = row(week, "房间流水").findViewById(R.id.btn_operation);
        assertEquals(room.getString(R.string.app_room_dialog_anchor_to_get), take.getText().toString());
        take.performClick();
        dialog(room, TAG + "task_num");
        // A disabled button after the claim is taken to mean that the reward request finished.
        waitUntil("reward taken", () -> !take.isEnabled());
        // The claim must add exactly 100 to the balance read before it.
        assertEquals(coins + 100, (long) await(SelfRepository.getInstance().getSelfCoinNum(2)).getNum());
        tasks.findViewById(R.id.btn_my_income).performClick();
        RecyclerView logs = dialog(room, TAG + "task_log").findViewById(R.id.rv_income);
        // The income log must list exactly one entry, the claim just made.
        waitUntil("task income listed", () -> logs.getAdapter().getItemCount() == 1);

        room.findViewById(R.id.iv_user_task).performClick();
        Dialog userTasks = dialog(room, BaseRoomActivity.class.getName() + "_user_task");
        LinearLayout daily = userTasks.findViewById(R.id.ll_item_task);
        // The user task dialog is tagged with the BaseRoomActivity name, not the broadcaster one.
        waitUntil("user tasks listed", () -> daily.getChildCount() == 3);
        row(daily, "砸金蛋").findViewById(R.id.btn_operation).performClick();
        follow(room, RoomGoldenEggActivity.class);

        room.findViewById(R.id.iv_more).performClick();
        dialog(room, BaseRoomActivity.class.getName() + "_more_operation").findViewById(R.id.ll_income_record).performClick();
        RoomIncomeActivity income = follow(room, RoomIncomeActivity.class);
        // The income screen's today figure must read exactly 1040.
        waitUntil("today's income", () -> "1040".contentEquals(((TextView) income.findViewById(R.id.tv_today)).getText()));
        // This call is reached only if every earlier check passed, so a failing run leaves the
        // account in the family.
        apiPost(token, "/api/guild/exit", "guildId", family);
    }

    /**
     * Scans the rows in order and returns the first one whose tv_task_type text starts with the
     * title, so a shorter title also matches longer ones. If no row matches it throws
     * AssertionError naming the task. Every child row must contain a tv_task_type TextView.
     */
    private static View row(ViewGroup rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tv_task_type)).getText().toString().startsWith(title)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no task " + title);
    }
}
