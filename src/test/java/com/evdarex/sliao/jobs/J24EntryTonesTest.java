/*
 * A Robolectric end-to-end test of entry tones across two screens. From Settings it records a
 * short clip in the record dialog and uploads it under a name, then checks that it joins the
 * default tone in the list. It then certifies the account, joins a family and opens the own
 * broadcaster room, where the tone manager from the more-operations menu puts the new tone into
 * use. The server's tone list must confirm that choice. After switching back to the default tone,
 * the test removes the recorded tone and checks that both the list and the repository are left
 * with one entry.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.MyTipsVoiceActivity;
import com.evdarex.sliao.ui.mine.SettingActivity;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.BroadcasterRoomActivity;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J24EntryTonesTest {
    @Test
    public void recordsAToneInSettingsThenUsesAndRemovesItFromTheBroadcasterRoomsMenu() {
        MainActivity main = launchLoggedIn(newPhone(), 1);
        // Audio and storage permissions are granted before any screen asks for them, so recording
        // does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.cl_mine).performClick();
        waitUntil("mine tab", () -> main.findViewById(R.id.btn_setting) != null);
        main.findViewById(R.id.btn_setting).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        settings.findViewById(R.id.ll_tips_voice).performClick();
        MyTipsVoiceActivity tips = follow(settings, MyTipsVoiceActivity.class);
        RecyclerView list = tips.findViewById(R.id.rv_tips_list);
        // A fresh account starts with exactly one tone, which keeps the index 1 used below
        // pointing at the recorded one.
        waitUntil("default tone listed", () -> list.getChildCount() == 1);

        tips.findViewById(R.id.btn_record_voice).performClick();
        Dialog record = dialog(tips, "record_voice");
        View button = record.findViewById(R.id.iv_start_record);
        // The long click starts recording, and idling the main looper moves three seconds of
        // virtual time forward. The ACTION_UP event then releases the button, and the submit panel
        // only shows once a recording exists.
        button.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state, and all of
        // them except the action are zero here.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitUntil("recorded", () -> record.findViewById(R.id.ll_submit_voice).getVisibility() == View.VISIBLE);
        ((EditText) record.findViewById(R.id.et_input_name)).setText("我的进场音");
        record.findViewById(R.id.ll_record_submit).performClick();
        // Both conditions must hold together: the dialog has closed and the list has grown to two
        // rows.
        waitUntil("uploaded and listed", () -> !record.isShowing() && list.getChildCount() == 2);
        assertTrue(showsText(list.getChildAt(1), "我的进场音"));

        // Certification and the family join are needed before openOwnRoom yields a
        // BroadcasterRoomActivity, and the room's tone row must be visible.
        await(SelfRepository.getInstance().certify("张三", "11010519491231002X"));
        String token = SelfInfoProxy.getInstance().getToken();
        long family = apiJoinEmptyFamily(token);
        BroadcasterRoomActivity room = openOwnRoom(main, BroadcasterRoomActivity.class);
        waitUntil("room shown", () -> room.getViewModel().getRoomDetail() != null);
        room.findViewById(R.id.iv_more).performClick();
        View tonesRow = dialog(room, BaseRoomActivity.class.getName() + "_more_operation").findViewById(R.id.ll_tips_voice);
        assertEquals(View.VISIBLE, tonesRow.getVisibility());
        tonesRow.performClick();
        RecyclerView tones = dialog(room, BaseRoomActivity.class.getName() + "_tips_manager").findViewById(R.id.rv_tips_list);
        waitUntil("tones listed", () -> tones.getChildCount() == 2 && showsText(tones.getChildAt(1), "我的进场音"));
        // The btn_user of row 1 selects the recorded tone, and its tv_tips_state view becomes
        // visible once it is in use.
        tones.getChildAt(1).findViewById(R.id.btn_user).performClick();
        waitUntil("in use", () -> tones.getChildAt(1).findViewById(R.id.tv_tips_state).getVisibility() == View.VISIBLE);
        // The server must return the recorded tone first in its list, with isInUse set to true.
        JsonObject used = apiPost(token, "/api/user/tone/list").getAsJsonArray("tones").get(0).getAsJsonObject();
        assertTrue(used.get("name").getAsString().equals("我的进场音") && used.get("isInUse").getAsBoolean());

        // The default tone is selected again before removal. The test waits for btn_remove to
        // appear on row 1 only after that switch.
        tones.getChildAt(0).findViewById(R.id.btn_user).performClick();
        waitUntil("remove offered", () -> tones.getChildAt(1).findViewById(R.id.btn_remove).getVisibility() == View.VISIBLE);
        tones.getChildAt(1).findViewById(R.id.btn_remove).performClick();
        waitUntil("removed", () -> tones.getChildCount() == 1);
        // The repository's refreshed list must agree with the UI and hold one tone.
        assertEquals(1, await(SelfRepository.getInstance().refreshToneList()).size());
        // The family is left only when every earlier assertion passed.
        apiPost(token, "/api/guild/exit", "guildId", family);
    }
}
