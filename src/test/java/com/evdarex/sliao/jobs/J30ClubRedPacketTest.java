package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.club.ClubChatActivity;
import com.evdarex.sliao.ui.party.club.SendRedActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J30ClubRedPacketTest {
    @Test
    public void sendsRedPacketFromClubChat() {
        login(newPhone(), 1);
        CreateBean club = await(VoiceRepository.getInstance().createClub("红包群" + System.nanoTime() % 100000, null, "发红包", 10, 5, 20, 0, "大吉"));
        long before = await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum();
        ChatInfo info = new ChatInfo();
        info.setServerId(club.getId());
        info.setId(club.getImId());
        info.setChatName(club.getName());
        info.setType(2);
        ClubChatActivity chat = Robolectric.buildActivity(ClubChatActivity.class,
                new Intent().putExtras(ClubChatActivity.createBundle(info))).setup().get();

        clickText(chat.getWindow().getDecorView(), chat.getString(R.string.tuikit_input_action_red));
        SendRedActivity red = follow(chat, SendRedActivity.class);
        long loaded = System.currentTimeMillis() + 1500;
        waitUntil("packet gift", () -> System.currentTimeMillis() > loaded);
        ((EditText) red.findViewById(R.id.et_input_coin)).setText("100");
        ((EditText) red.findViewById(R.id.et_input_num)).setText("10");
        red.findViewById(R.id.btn_play).performClick();
        waitUntil("packet sent", red::isFinishing);
        assertEquals(before - 100 * 100, await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum());
    }
}
