/*
 * Checks both directions of text chat in the user's own room. Text typed in the text dialog must
 * come back into the message list. A chat notification, published for another account to the
 * room's MQTT chat topic on the local broker, must appear there too. Message lines are found by
 * scrolling to the end and forcing a layout before reading the bound rows.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.apiLogin;
import static com.evdarex.sliao.AppTestSupport.apiPost;
import static com.evdarex.sliao.AppTestSupport.waitUntil;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class J14RoomChatTest {
    @Test
    public void typedTextGoesOverTheChatTopicAndOthersTextReachesTheScreen() throws Exception {
        String phone = AppTestSupport.newPhone();
        RoomActivity room = AppTestSupport.openOwnRoom(AppTestSupport.launchLoggedIn(phone, 1));
        long roomId = VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId();
        RecyclerView messages = room.findViewById(R.id.rv_message);

        room.findViewById(R.id.tv_send_text).performClick();
        String tag = BaseRoomActivity.class.getName() + "_room_text";
        waitUntil("text dialog", () -> room.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment text = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag);
        ((EditText) text.getDialog().findViewById(R.id.et_modify_name)).setText("大家好呀");
        text.getDialog().findViewById(R.id.btn_speak_send).performClick();
        // Own lines read 用户 plus phone.substring(7), then a full-width colon and the text; for an
        // 11-character phone, that keeps the last four characters.
        waitUntil("own text back in the messages", () -> shows(messages, "用户" + phone.substring(7) + "：大家好呀"));

        String other = apiLogin(AppTestSupport.newPhone());
        JsonObject otherInfo = apiPost(other, "/api/user/mine/userInfo");
        // The other account requests the room detail before its chat is published.
        apiPost(other, "/api/voiceroom/common/detail", "roomId", roomId);
        // The payload puts the other account's info as sender, the content, and an empty dresses
        // array under data, then wraps that with a type and the current time.
        JsonObject data = new JsonObject();
        data.add("sender", otherInfo);
        data.addProperty("content", "来了来了");
        data.add("dresses", new com.google.gson.JsonArray());
        JsonObject notify = new JsonObject();
        notify.addProperty("type", 3015);
        notify.addProperty("time", System.currentTimeMillis());
        notify.add("data", data);
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", "j14-" + System.nanoTime(), new MemoryPersistence());
        client.connect();
        // Published at QoS 1 and not retained, on a topic built from the room id.
        client.publish("notify/sliao/voiceroom/" + roomId + "/chat", notify.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        client.disconnect();
        waitUntil("other user's text on screen", () -> shows(messages, otherInfo.get("nickName").getAsString() + "：来了来了"));
    }

    private static boolean shows(RecyclerView messages, String text) {
        // Scrolls to the last adapter item, then measures and lays out at the current size, so the
        // children reflect the scroll before they are read.
        messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
        messages.measure(View.MeasureSpec.makeMeasureSpec(messages.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(messages.getHeight(), View.MeasureSpec.EXACTLY));
        messages.layout(messages.getLeft(), messages.getTop(), messages.getRight(), messages.getBottom());
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView line = messages.getChildAt(i).findViewById(R.id.tv_send_text);
            // A row counts only if its text view exists, is visible, and contains the text.
            if (line != null && line.getVisibility() == View.VISIBLE && line.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }
}
