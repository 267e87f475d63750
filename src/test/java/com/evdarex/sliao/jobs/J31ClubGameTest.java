/*
 * Tests the adventure game flow in a club chat. An owner account created through the API makes a
 * club, adds the app's user and starts a game. The app joins that game from its chat card, sees
 * the game task panel and the joiner list, then starts its own game and pays for its packet. The
 * join checks run before the balance is read, so the final assertion covers only the member's own
 * game packet.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.party.club.ClubChatActivity;
import com.evdarex.sliao.ui.party.club.game.AdventureGameActivity;
import com.evdarex.sliao.ui.party.club.game.GameRedPacketDetailActivity;
import com.evdarex.sliao.ui.party.club.game.SetGameRedPacketActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J31ClubGameTest {
    @Test
    public void aMemberJoinsTheOwnersGameGetsItsTaskAndStartsAGame() {
        MainActivity main = launchLoggedIn(newPhone(), 1);
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        String owner = apiLogin(newPhone());
        // The nanoTime remainder gives a suffix from 0 to 99999 so club names differ between runs.
        String name = "游戏群" + System.nanoTime() % 100000;
        long club = apiPost(owner, "/api/chat/club/create", "name", name, "type", 10, "reward", 5).get("id").getAsLong();
        apiPost(owner, "/api/chat/group/addMembers", "groupId", club, "userIds", "[" + self + "]");

        ClubChatActivity chat = openClubChat(main, name);
        View screen = chat.getWindow().getDecorView();

        // The game is started only after the chat screen exists, and the test then waits for its
        // card text to appear on that screen.
        apiPost(owner, "/api/chat/adventure/play", "groupId", club, "game", 0, "bet", 5, "category", 0);
        waitUntil("owner's game in the chat", () -> showsText(screen, "我发起了冒险游戏"));
        clickText(screen, "我发起了冒险游戏");
        waitUntil("game packet dialog", () -> chat.getSupportFragmentManager().findFragmentByTag("redDialog") != null);
        Dialog open = ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("redDialog")).getDialog();
        open.findViewById(R.id.ll_open).performClick();
        waitUntil("joined", () -> open.findViewById(R.id.ll_red_grabbed).getVisibility() == View.VISIBLE);
        RecyclerView tasks = chat.findViewById(R.id.rv_game_task);
        // Both conditions are needed: the panel's parent view must be visible and the task list
        // must hold exactly one task for the joined game.
        waitUntil("game task panel", () -> ((View) tasks.getParent()).getVisibility() == View.VISIBLE && tasks.getAdapter().getItemCount() == 1);
        open.findViewById(R.id.tv_look_detail).performClick();
        GameRedPacketDetailActivity detail = follow(chat, GameRedPacketDetailActivity.class);
        RecyclerView receivers = detail.findViewById(R.id.rv_receive);
        waitUntil("joiner listed", () -> receivers.getAdapter().getItemCount() == 1);

        long before = await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum();
        clickText(((ChatLayout) chat.findViewById(R.id.cl_chat)).getInputLayout(), chat.getString(R.string.tuikit_input_action_game));
        AdventureGameActivity game = follow(chat, AdventureGameActivity.class);
        game.findViewById(R.id.btn_next).performClick(); // before the cards arrive there is nothing to send
        // No view change is awaited for the cards, so a fixed 1.5 seconds is allowed for them to
        // load.
        long loaded = System.currentTimeMillis() + 1500;
        waitUntil("game cards", () -> System.currentTimeMillis() > loaded);
        // Only this second tap, made after the cards are in, is expected to open
        // SetGameRedPacketActivity.
        tapAgain(game.findViewById(R.id.btn_next));
        SetGameRedPacketActivity packet = follow(game, SetGameRedPacketActivity.class);
        long giftLoaded = System.currentTimeMillis() + 1500;
        waitUntil("packet gift", () -> System.currentTimeMillis() > giftLoaded);
        ((EditText) packet.findViewById(R.id.et_input_coin)).setText("100");
        ((EditText) packet.findViewById(R.id.et_input_num)).setText("5");
        // tv_two_person is clicked before btn_play so the packet goes out with that option
        // selected.
        packet.findViewById(R.id.tv_two_person).performClick();
        packet.findViewById(R.id.btn_play).performClick();
        waitUntil("game packet sent", packet::isFinishing);
        // A typed 100 coins must lower the balance by 10000, e.g. from 30000 to 20000.
        assertEquals(before - 100 * 100, (long) await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum());
    }
}
