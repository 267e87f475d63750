/*
 * Drives the wallet screens end to end against the local API stub. Another account sends a gift to
 * the logged-in user. The test then checks both balances, exchanges part of one coin for the other
 * in the exchange dialog, reads the coin log, and starts a recharge that is never paid. Each UI
 * step is followed by waitUntil polling, because the screens fill in from asynchronous requests.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.LiaoCoinDetailActivity;
import com.evdarex.sliao.ui.mine.MyWalletActivity;
import com.evdarex.sliao.ui.mine.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J37WalletTest {
    @Test
    public void balancesExchangeLogsAndUnpaidRecharge() {
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1);
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        String other = AppTestSupport.apiLogin(AppTestSupport.newPhone());
        // The gift goes from the second account's token to self, so the coin log checked later
        // must hold an entry for it.
        AppTestSupport.apiPost(other, "/api/hall/gift/shop", "toUserId", self, "giftId", 4, "num", 1);

        main.findViewById(R.id.cl_mine).performClick();
        AppTestSupport.waitUntil("mine tab", () -> main.findViewById(R.id.ll_my_wallet) != null);
        main.findViewById(R.id.ll_my_wallet).performClick();
        MyWalletActivity wallet = AppTestSupport.follow(main, MyWalletActivity.class);
        TextView diamonds = wallet.findViewById(R.id.tv_coin_diamond);
        TextView liao = wallet.findViewById(R.id.tv_coin_liao);
        // Both values are awaited together so the exchange does not start while one label still
        // shows a placeholder.
        AppTestSupport.waitUntil("balances", () -> diamonds.getText().toString().equals("10000") && liao.getText().toString().equals("260"));

        wallet.findViewById(R.id.fl_exchange).performClick();
        // The dialog is found by the tag the wallet shows it under, the activity class name plus
        // "_coin". A different tag leaves this null, and the next line then throws.
        DialogFragment dialog = (DialogFragment) wallet.getSupportFragmentManager().findFragmentByTag(MyWalletActivity.class.getName() + "_coin");
        TextView most = dialog.getDialog().findViewById(R.id.tv_coin);
        // The dialog's tv_coin must show the full 260 before an amount is typed, which proves its
        // data has loaded.
        AppTestSupport.waitUntil("exchange item", () -> most.getText().toString().equals("260"));
        ((EditText) dialog.getDialog().findViewById(R.id.et_exchange_num)).setText("100");
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        // Exchanging 100 one to one moves the balances from 10000 and 260 to 10100 and 160.
        AppTestSupport.waitUntil("exchanged", () -> diamonds.getText().toString().equals("10100") && liao.getText().toString().equals("160"));

        wallet.findViewById(R.id.fl_coins_detail).performClick();
        LiaoCoinDetailActivity logs = AppTestSupport.follow(wallet, LiaoCoinDetailActivity.class);
        // The log screen must show both the gift entry and the "-100" debit from the exchange just
        // made.
        AppTestSupport.waitUntil("coin logs", () -> AppTestSupport.showsText(logs.getWindow().getDecorView(), "收到礼物跑车")
                && AppTestSupport.showsText(logs.getWindow().getDecorView(), "-100"));

        wallet.findViewById(R.id.fl_recharge).performClick();
        RechargeActivity recharge = AppTestSupport.follow(wallet, RechargeActivity.class);
        RecyclerView goods = recharge.findViewById(R.id.rv_recharge);
        AppTestSupport.waitUntil("recharge goods", () -> goods.getChildCount() > 0);
        // The first goods row is picked here and the first pay channel below. Each list is first
        // polled until it is non-empty, because items arrive asynchronously.
        goods.getChildAt(0).performClick();
        DialogFragment channels = (DialogFragment) recharge.getSupportFragmentManager().findFragmentByTag(RechargeActivity.class.getName() + "_recharge_channel");
        RecyclerView list = channels.getDialog().findViewById(R.id.rv_recharge_channel);
        AppTestSupport.waitUntil("pay channels", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The one-element array lets the lambda keep the intent it found for the assertions after
        // the wait.
        Intent[] pay = new Intent[1];
        AppTestSupport.waitUntil("pay page", () -> {
            pay[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The pay page may be started from the application context or from the recharge
            // activity, so both shadows are polled. getNextStartedActivity consumes the intent it
            // returns.
            pay[0] = pay[0] != null ? pay[0] : shadowOf(recharge).getNextStartedActivity();
            return pay[0] != null && Intent.ACTION_VIEW.equals(pay[0].getAction());
        });
        // An ACTION_VIEW intent to the stub's local pay path means the order was created and
        // handed off. The data string doubles as the failure message.
        assertTrue(pay[0].getDataString(), pay[0].getDataString().startsWith("http://127.0.0.1:18080/pay/"));
        // Coin type 1 still reads 10100, the diamond balance after the exchange, so opening the
        // recharge without paying added nothing.
        assertEquals(10100L, AppTestSupport.await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum());
    }
}
