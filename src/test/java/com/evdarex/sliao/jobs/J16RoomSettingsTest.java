package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.CommonModifyActivity;
import com.evdarex.sliao.ui.room.RoomNoticeEditActivity;
import com.evdarex.sliao.ui.room.setting.RoomSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J16RoomSettingsTest {
    @Test
    public void sloganMicModeAndNoticeReachTheRoom() {
        AppTestSupport.login(AppTestSupport.newPhone(), 1);
        AppTestSupport.enterOwnRoom();
        VoiceRoomRepository rooms = VoiceRoomRepository.getInstance();
        DetailBean.RoomBean room = rooms.getCurrentRoom().getRoom();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomSettingActivity.class)
                .putExtras(RoomSettingActivity.createBundle(true, room.getCover(), 0, room.getName(), room.getDesc(), room.getMicUseType(), false));
        RoomSettingActivity setting = Robolectric.buildActivity(RoomSettingActivity.class, intent).setup().get();

        setting.findViewById(R.id.ll_party_slogan).performClick();
        CommonModifyActivity modify = AppTestSupport.follow(setting, CommonModifyActivity.class);
        ((EditText) modify.findViewById(R.id.et_modify_name)).setText("今晚一起唱歌");
        modify.findViewById(R.id.tv_save).performClick();
        AppTestSupport.returnResult(setting, modify);
        AppTestSupport.waitUntil("slogan saved", () -> "今晚一起唱歌".equals(rooms.getCurrentRoom().getRoom().getName()));

        setting.findViewById(R.id.ll_wheat_list).performClick();
        DialogFragment mode = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag(RoomSettingActivity.class.getName() + "_phone_wechat");
        mode.getDialog().findViewById(R.id.btn_weixin).performClick();
        AppTestSupport.waitUntil("mic mode saved", () -> rooms.getCurrentRoom().getRoom().getMicUseType() == 1);

        intent = new Intent(RuntimeEnvironment.getApplication(), RoomNoticeEditActivity.class)
                .putExtras(RoomNoticeEditActivity.createBundle(null));
        RoomNoticeEditActivity notice = Robolectric.buildActivity(RoomNoticeEditActivity.class, intent).setup().get();
        ((EditText) notice.findViewById(R.id.et_modify_context)).setText("欢迎来到房间，请文明发言");
        notice.findViewById(R.id.tv_save).performClick();
        AppTestSupport.waitUntil("notice saved and closed", notice::isFinishing);
        AppTestSupport.waitUntil("notice in the room", () -> "欢迎来到房间，请文明发言".equals(rooms.getCurrentRoom().getRoom().getNotice()));
        assertEquals(1, rooms.getCurrentRoom().getRoom().getMicUseType());
    }
}
