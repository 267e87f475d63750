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
import com.evdarex.sliao.ui.party.club.game.AdventureGameActivity;
import com.evdarex.sliao.ui.party.club.game.SetGameRedPacketActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J31ClubGameTest {
    @Test
    public void startsAdventureGameWithRedPacket() {
        login(newPhone(), 1);
        CreateBean club = await(VoiceRepository.getInstance().createClub("游戏群" + System.nanoTime() % 100000, null, "玩游戏", 10, 5, 20, 0, "大吉"));
        long before = await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum();
        ChatInfo info = new ChatInfo();
        info.setServerId(club.getId());
        info.setId(club.getImId());
        info.setChatName(club.getName());
        info.setType(2);
        ClubChatActivity chat = Robolectric.buildActivity(ClubChatActivity.class,
                new Intent().putExtras(ClubChatActivity.createBundle(info))).setup().get();

        clickText(chat.getWindow().getDecorView(), chat.getString(R.string.tuikit_input_action_game));
        AdventureGameActivity game = follow(chat, AdventureGameActivity.class);
        long loaded = System.currentTimeMillis() + 1500;
        waitUntil("game cards", () -> System.currentTimeMillis() > loaded);
        game.findViewById(R.id.btn_next).performClick();
        SetGameRedPacketActivity packet = follow(game, SetGameRedPacketActivity.class);
        long giftLoaded = System.currentTimeMillis() + 1500;
        waitUntil("packet gift", () -> System.currentTimeMillis() > giftLoaded);
        ((EditText) packet.findViewById(R.id.et_input_coin)).setText("100");
        ((EditText) packet.findViewById(R.id.et_input_num)).setText("5");
        packet.findViewById(R.id.tv_two_person).performClick();
        packet.findViewById(R.id.btn_play).performClick();
        waitUntil("game packet sent", packet::isFinishing);
        returnResult(game, packet);
        waitUntil("game screen closed", game::isFinishing);
        assertEquals(before - 100 * 100, await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum());
    }
}
