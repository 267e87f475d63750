package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.apiLogin;
import static com.evdarex.sliao.AppTestSupport.apiPost;
import static com.evdarex.sliao.AppTestSupport.follow;
import static com.evdarex.sliao.AppTestSupport.waitUntil;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.google.gson.JsonObject;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.CommonModifyActivity;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.evdarex.sliao.ui.room.RoomNoticeEditActivity;
import com.evdarex.sliao.ui.room.setting.RoomAddManagerActivity;
import com.evdarex.sliao.ui.room.setting.RoomBlackListActivity;
import com.evdarex.sliao.ui.room.setting.RoomManagerActivity;
import com.evdarex.sliao.ui.room.setting.RoomSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J16RoomSettingsTest {
    private static final String TAG = BaseRoomActivity.class.getName() + "_";

    @Test
    public void ownerChangesSettingsManagersBlacklistPasswordTimerNoticeAndGameModeFromTheRoomMenus() {
        String other = apiLogin(AppTestSupport.newPhone());
        JsonObject otherInfo = apiPost(other, "/api/user/mine/userInfo");
        long otherId = otherInfo.get("userId").getAsLong();
        RoomActivity room = AppTestSupport.openOwnRoom(AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1));
        VoiceRoomRepository rooms = VoiceRoomRepository.getInstance();
        long roomId = rooms.getCurrentRoom().getRoom().getId();
        apiPost(other, "/api/voiceroom/common/detail", "roomId", roomId);

        menu(room, R.id.ll_room_password);
        Dialog password = dialog(room, "set_password");
        ((EditText) password.findViewById(R.id.et_password_input)).setText("1234");
        password.findViewById(R.id.btn_confirm).performClick();
        waitUntil("password set", () -> rooms.getCurrentRoom().getRoom().getHasPassword());

        menu(room, R.id.ll_timer);
        Dialog timer = dialog(room, "start_timer");
        timer.findViewById(R.id.tv_time5).performClick();
        timer.findViewById(R.id.btn_confirm).performClick();
        waitUntil("timer running", () -> rooms.getCurrentRoom().getRoom().getTimerEndTime() > 0);

        menu(room, R.id.ll_room_setting);
        RoomSettingActivity setting = follow(room, RoomSettingActivity.class);
        setting.findViewById(R.id.ll_party_slogan).performClick();
        CommonModifyActivity modify = follow(setting, CommonModifyActivity.class);
        ((EditText) modify.findViewById(R.id.et_modify_name)).setText("今晚一起唱歌");
        modify.findViewById(R.id.tv_save).performClick();
        AppTestSupport.returnResult(setting, modify);
        waitUntil("slogan saved", () -> "今晚一起唱歌".equals(rooms.getCurrentRoom().getRoom().getName()));

        setting.findViewById(R.id.ll_wheat_list).performClick();
        ((DialogFragment) setting.getSupportFragmentManager().findFragmentByTag(RoomSettingActivity.class.getName() + "_phone_wechat"))
                .getDialog().findViewById(R.id.btn_weixin).performClick();
        waitUntil("mic mode saved", () -> rooms.getCurrentRoom().getRoom().getMicUseType() == 1);

        setting.findViewById(R.id.ll_party_manager).performClick();
        RoomManagerActivity managers = follow(setting, RoomManagerActivity.class);
        managers.findViewById(R.id.iv_add_manager).performClick();
        RoomAddManagerActivity add = follow(managers, RoomAddManagerActivity.class);
        ((EditText) add.findViewById(R.id.et_search)).setText(String.valueOf(otherId));
        add.findViewById(R.id.tv_search).performClick();
        RecyclerView found = add.findViewById(R.id.rv_add_manager);
        waitUntil("user found", () -> found.getChildCount() == 1);
        found.getChildAt(0).findViewById(R.id.btn_remove_black_list).performClick();
        waitUntil("manager added", () -> role(other, roomId, otherId) == 1);

        setting.findViewById(R.id.ll_black_list).performClick();
        RoomBlackListActivity black = follow(setting, RoomBlackListActivity.class);
        RecyclerView users = black.findViewById(R.id.rv_black_list);
        String name = otherInfo.get("nickName").getAsString();
        waitUntil("online user listed", () -> AppTestSupport.showsText(users, name));
        View row = AppTestSupport.viewWithText(users, name);
        while (row.getParent() != users) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_add_balck).performClick();
        waitUntil("user blacklisted", () -> apiPost(other, "/api/voiceroom/common/user/info", "roomId", roomId, "userIds", otherId)
                .getAsJsonArray("users").get(0).getAsJsonObject().get("isBlack").getAsBoolean());

        room.findViewById(R.id.ll_notice).performClick();
        RoomNoticeEditActivity notice = follow(room, RoomNoticeEditActivity.class);
        ((EditText) notice.findViewById(R.id.et_modify_context)).setText("欢迎来到房间，请文明发言");
        notice.findViewById(R.id.tv_save).performClick();
        waitUntil("notice in the room", () -> "欢迎来到房间，请文明发言".equals(rooms.getCurrentRoom().getRoom().getNotice()));

        menu(room, R.id.ll_game_mod);
        Dialog mode = dialog(room, "room_game_mod");
        mode.findViewById(R.id.btn_all_rob).performClick();
        mode.findViewById(R.id.btn_confirm).performClick();
        waitUntil("sing mode", () -> rooms.getCurrentRoom().getMode() == 1);
    }

    private static void menu(RoomActivity room, int row) {
        // The button drops a tap within a second of the last one, so the user taps again.
        waitUntil("more menu", () -> {
            room.findViewById(R.id.iv_more).performClick();
            return room.getSupportFragmentManager().findFragmentByTag(TAG + "more_operation") != null;
        });
        View item = dialog(room, "more_operation").findViewById(row);
        waitUntil("row shown", item::isShown);
        item.performClick();
    }

    private static Dialog dialog(RoomActivity room, String tag) {
        waitUntil(tag, () -> room.getSupportFragmentManager().findFragmentByTag(TAG + tag) != null);
        return ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag(TAG + tag)).getDialog();
    }

    private static int role(String token, long roomId, long userId) {
        return apiPost(token, "/api/voiceroom/common/user/info", "roomId", roomId, "userIds", userId)
                .getAsJsonArray("users").get(0).getAsJsonObject().get("role").getAsInt();
    }
}
