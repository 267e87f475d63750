/*
 * Plays the golden egg game from a fresh account: buy hammers, smash ten eggs, read the records
 * and today's rank, then exchange the won bag gifts for coins. The game screen opens from the
 * first page of the games banner, and its dialogs are tagged with RoomGoldenEggActivity's class
 * name as a prefix. The coin balance is followed across steps: it starts at 10000, and 10 hammers
 * at 20 each leave 9800. The exchange must then add back exactly the worth it shows.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.await;
import static com.evdarex.sliao.AppTestSupport.dialog;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.games.eggs.exchangeGift.KnapsackGiftExchangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J21GoldenEggTest {
    private static final String TAG = RoomGoldenEggActivity.class.getName() + "_";

    @Test
    public void buysHammersSmashesSeesRecordsAndRankAndExchangesTheWonGifts() {
        String phone = AppTestSupport.newPhone();
        RoomActivity room = AppTestSupport.openOwnRoom(AppTestSupport.launchLoggedIn(phone, 1));
        AppTestSupport.tapBannerPage(room.findViewById(R.id.bn_games), 0);
        RoomGoldenEggActivity eggs = AppTestSupport.follow(room, RoomGoldenEggActivity.class);
        TextView balance = eggs.findViewById(R.id.tv_balance);
        TextView hammers = eggs.findViewById(R.id.tv_hammer_num);
        waitUntil("balance shown", () -> "10000".contentEquals(balance.getText()));

        eggs.findViewById(R.id.ll_add_hammer).performClick();
        Dialog buy = dialog(eggs, TAG + "egg_buy_hammer");
        waitUntil("hammer price", () -> "20".contentEquals(((TextView) buy.findViewById(R.id.tv_hammer_price)).getText()));
        ((EditText) buy.findViewById(R.id.et_hammer_num)).setText("10");
        // tv_user_balance shows the cost of the entered count, 10 × 20 = 200, not the balance that
        // remains.
        assertEquals("200", ((TextView) buy.findViewById(R.id.tv_user_balance)).getText().toString());
        buy.findViewById(R.id.btn_buy).performClick();
        waitUntil("hammers bought", () -> "10".contentEquals(hammers.getText()) && "9800".contentEquals(balance.getText()));

        eggs.findViewById(R.id.btn_ten).performClick();
        View skip = eggs.findViewById(R.id.btn_skip);
        // btn_skip becomes visible while the smashing runs; skipping brings up the result dialog.
        waitUntil("smashing", () -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        Dialog result = dialog(eggs, TAG + "egg_today_crash_result");
        RecyclerView won = result.findViewById(R.id.rv_gift);
        // Ten smashes use up all ten hammers.
        waitUntil("hammers used", () -> "0".contentEquals(hammers.getText()));
        int wins = won.getAdapter().getItemCount();
        assertTrue(wins > 0);
        result.findViewById(R.id.btn_confirm).performClick();

        eggs.findViewById(R.id.btn_eggs_record).performClick();
        RecyclerView records = dialog(eggs, TAG + "egg_reward_record").findViewById(R.id.rv_reward_record);
        // Each won gift must add at least one record, so the record count is at least wins.
        waitUntil("records", () -> records.getAdapter().getItemCount() >= wins);
        eggs.findViewById(R.id.btn_eggs_today_rank).performClick();
        Dialog rank = dialog(eggs, TAG + "egg_today_rank");
        // The rank must show this account as "用户" followed by the phone number from index 7 on.
        waitUntil("rank shows me", () -> AppTestSupport.showsText(rank.getWindow().getDecorView(), "用户" + phone.substring(7)));

        eggs.findViewById(R.id.iv_exchange).performClick();
        KnapsackGiftExchangeActivity exchange = AppTestSupport.follow(eggs, KnapsackGiftExchangeActivity.class);
        RecyclerView gifts = exchange.findViewById(R.id.rv_gift);
        waitUntil("bag gifts", () -> gifts.getAdapter().getItemCount() > 0);
        // The exchange-all control is found by its label text from resources.
        AppTestSupport.clickText(exchange.getWindow().getDecorView(), exchange.getString(R.string.app_room_game_egg_gift_exchange_all));
        long worth = Long.parseLong(((TextView) exchange.findViewById(R.id.tv_exchange_price)).getText().toString());
        assertTrue(worth > 0);
        exchange.findViewById(R.id.btn_confirm).performClick();
        waitUntil("exchanged", () -> "0".contentEquals(((TextView) exchange.findViewById(R.id.tv_exchange_price)).getText()));
        // After the exchange, coins must equal 9800 plus the worth shown before confirming.
        assertEquals(9800 + worth, (long) await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum());
    }
}
