/*
 * A Robolectric end-to-end test of private chat. A second account is given a unique name and
 * gender 1 through the API, and the app finds it on the newcomers page, opens its home page and
 * starts a chat. The test sends a text and a gift, and confirms the gift on the server by a rise
 * in the other account's balance. It then checks that the message tab lists the conversation, with
 * a last-message preview, and that tapping it opens PrivateChatActivity. The newcomers helper
 * picks the right fragment out of the main screen's fragments.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.home.HomeRecommendCityFragment;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J27PrivateChatTest {
    @Test
    public void messageAndGiftInAPrivateChatShowInTheConversationList() {
        // The nanoTime remainder keeps the name unique between runs. For example, a nanoTime of
        // 123456789 gives the suffix 56789.
        String otherName = "新人" + System.nanoTime() % 100000;
        String other = AppTestSupport.apiLogin(AppTestSupport.newPhone());
        AppTestSupport.apiPost(other, "/api/user/mine/updateUserInfo", "gender", 1, "nickname", otherName);
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 0);

        main.findViewById(R.id.tv_new_user).performClick();
        // The newcomers fragment may not exist yet, so it is looked up again on every poll until
        // it is found and resumed.
        AppTestSupport.waitUntil("newcomers page", () -> newcomers(main) != null && newcomers(main).isResumed());
        View list = newcomers(main).requireView().findViewById(R.id.rv_user);
        AppTestSupport.waitUntil("newcomer listed", () -> AppTestSupport.showsText(list, otherName));
        View newcomer = AppTestSupport.viewWithText(list, otherName);
        // viewWithText may return a nested view, so the loop climbs parents until it reaches the
        // row that is a direct child of the list. If the text were not inside the list, the loop
        // would climb out of it.
        while (newcomer.getParent() != list) {
            newcomer = (View) newcomer.getParent();
        }
        newcomer.findViewById(R.id.iv_avatar).performClick();
        UserHomeActivity home = AppTestSupport.follow(main, UserHomeActivity.class);
        home.findViewById(R.id.btn_chat).performClick();
        PrivateChatActivity chat = AppTestSupport.follow(home, PrivateChatActivity.class);
        AppTestSupport.waitUntil("the chat title", () -> AppTestSupport.showsText(chat.getWindow().getDecorView(), otherName));
        ((EditText) chat.findViewById(R.id.chat_message_input)).setText("你好，交个朋友");
        chat.findViewById(R.id.send_btn).performClick();
        // The looper is idled on every poll so the sent message gets laid out.
        AppTestSupport.waitUntil("the sent message", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return AppTestSupport.showsText(chat.getWindow().getDecorView(), "你好，交个朋友");
        });

        // The other account's currency type 2 balance is read before sending, because the gift
        // check relies on an increase from this value.
        long before = AppTestSupport.apiPost(other, "/api/user/account/coinNum", "currencyType", 2).get("num").getAsLong();
        // The gift action is found by its string resource, which keeps the lookup independent of
        // the current locale.
        AppTestSupport.clickText(chat.getWindow().getDecorView(), chat.getString(R.string.tuikit_input_action_gift));
        // The dialog is added as a fragment tagged send_gift, and its view exists only after the
        // looper has run.
        AppTestSupport.waitUntil("the gift dialog", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SendGiftDialog2 gifts = (SendGiftDialog2) chat.getSupportFragmentManager().findFragmentByTag("send_gift");
            return gifts != null && gifts.getView() != null;
        });
        SendGiftDialog2 gifts = (SendGiftDialog2) chat.getSupportFragmentManager().findFragmentByTag("send_gift");
        gifts.getView().findViewById(R.id.ll_send_gift).performClick();
        // The server is polled until the recipient's balance is greater than before, with no exact
        // amount checked.
        AppTestSupport.waitUntil("the gift received", () ->
                AppTestSupport.apiPost(other, "/api/user/account/coinNum", "currencyType", 2).get("num").getAsLong() > before);
        // Both screens above main are finished before the message tab is opened on main.
        chat.finish();
        home.finish();
        main.findViewById(R.id.cl_message).performClick();

        RecyclerView conversations = main.findViewById(R.id.cl_conversation);
        AppTestSupport.waitUntil("the conversation listed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return conversations.getChildCount() > 0 && AppTestSupport.showsText(conversations.getChildAt(0), otherName);
        });
        View row = conversations.getChildAt(0);
        row.performClick();
        // getNextStartedActivity consumes the intent, so this checks the screen started by the row
        // tap itself.
        assertEquals(PrivateChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((TextView) row.findViewById(R.id.tv_message_content)).getText().length() > 0);
    }

    /**
     * Returns the first HomeRecommendCityFragment whose flag argument is 2, or null when none is
     * attached yet. requireArguments throws if a matching fragment has no arguments.
     */
    private static HomeRecommendCityFragment newcomers(MainActivity main) {
        for (Fragment f : AppTestSupport.fragments(main)) {
            if (f instanceof HomeRecommendCityFragment && f.requireArguments().getInt(HomeRecommendCityFragment.class.getName() + "_flag") == 2) {
                return (HomeRecommendCityFragment) f;
            }
        }
        return null;
    }
}
