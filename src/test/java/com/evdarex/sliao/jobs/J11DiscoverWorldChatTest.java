/*
 * Hosts FindFragment alone in a bare AppCompatActivity. It checks that two discover rows start
 * SeekFriendActivity and WorldChatActivity, then sends a message in world chat and waits until it
 * shows in the message list. The user is certified through the repository before the fragment is
 * added.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.find.FindFragment;
import com.evdarex.sliao.ui.find.smallWorld.WorldChatActivity;
import com.evdarex.sliao.ui.find.seekFriends.SeekFriendActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class J11DiscoverWorldChatTest {
    @Test
    public void discoverRowsOpenSeekFriendAndWorldChatWhereAMessageIsSent() {
        String text = "大家好" + System.nanoTime() % 100000;
        AppTestSupport.login(AppTestSupport.newPhone(), 1);
        // Certification with a fixed name and ID number is done before world chat is opened.
        AppTestSupport.await(SelfRepository.getInstance().certify("张三", "11010519491231002X"));
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the not-yet-created activity so that views inflated from the app's
        // layouts can resolve its attributes.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FindFragment.newInstance()).commitNow();

        host.findViewById(R.id.rl_find_friend).performClick();
        // Only the started intent is checked; SeekFriendActivity itself is never launched.
        assertEquals(SeekFriendActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.rl_small_world).performClick();
        WorldChatActivity chat = AppTestSupport.follow(host, WorldChatActivity.class);
        AppTestSupport.waitUntil("the chat title", () -> AppTestSupport.showsText(chat.getWindow().getDecorView(), chat.getString(R.string.app_world_chat_name)));
        ((EditText) chat.findViewById(R.id.chat_message_input)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
        View messages = ((ChatLayout) chat.findViewById(R.id.cl_chat)).getMessageLayout();
        // Each poll advances the main looper clock by 100 ms so that delayed posts run. Without
        // this, a message whose display is posted with a delay could stay pending, and the wait
        // would never see it.
        AppTestSupport.waitUntil("the sent message", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return AppTestSupport.showsText(messages, text);
        });
    }
}
