package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J27PrivateChatTest {
    @Test
    public void messageAndGiftInAPrivateChatShowInTheConversationList() {
        AppTestSupport.loginLogged(AppTestSupport.newPhone(), 0);
        String other = AppTestSupport.apiLogin(AppTestSupport.newPhone());
        long otherId = AppTestSupport.apiPost(other, "/api/user/mine/userInfo").get("userId").getAsLong();
        String otherName = AppTestSupport.apiPost(other, "/api/user/mine/userInfo").get("nickName").getAsString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtras(MainActivity.createBundle(false))).setup().get();
        main.findViewById(R.id.cl_message).performClick();

        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class,
                new Intent().putExtras(PrivateChatActivity.createBundle(otherId))).setup().get();
        AppTestSupport.waitUntil("the chat title", () -> AppTestSupport.showsText(chat.getWindow().getDecorView(), otherName));
        ((EditText) chat.findViewById(R.id.chat_message_input)).setText("你好，交个朋友");
        chat.findViewById(R.id.send_btn).performClick();
        AppTestSupport.waitUntil("the sent message", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return AppTestSupport.showsText(chat.getWindow().getDecorView(), "你好，交个朋友");
        });

        long before = AppTestSupport.apiPost(other, "/api/user/account/coinNum", "currencyType", 2).get("num").getAsLong();
        AppTestSupport.clickText(chat.getWindow().getDecorView(), chat.getString(R.string.tuikit_input_action_gift));
        AppTestSupport.waitUntil("the gift dialog", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SendGiftDialog2 gifts = (SendGiftDialog2) chat.getSupportFragmentManager().findFragmentByTag("send_gift");
            return gifts != null && gifts.getView() != null;
        });
        SendGiftDialog2 gifts = (SendGiftDialog2) chat.getSupportFragmentManager().findFragmentByTag("send_gift");
        gifts.getView().findViewById(R.id.ll_send_gift).performClick();
        AppTestSupport.waitUntil("the gift received", () ->
                AppTestSupport.apiPost(other, "/api/user/account/coinNum", "currencyType", 2).get("num").getAsLong() > before);
        chat.finish();

        RecyclerView conversations = main.findViewById(R.id.cl_conversation);
        AppTestSupport.waitUntil("the conversation listed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return conversations.getChildCount() > 0 && AppTestSupport.showsText(conversations.getChildAt(0), otherName);
        });
        View row = conversations.getChildAt(0);
        row.performClick();
        assertEquals(PrivateChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((TextView) row.findViewById(R.id.tv_message_content)).getText().length() > 0);
    }
}
