/*
 * A Robolectric end-to-end test of paid voice matching. A second account, driven entirely through
 * the HTTP API, opens a match order. The app then opens MatchActivity, and the second account
 * accepts the order delivered to it and stops taking new ones. The test waits for the match room
 * to show that account's name, closes the match from the server side, confirms the closed dialog,
 * and finds the partner at the top of the match record list.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.match.MatchActivity;
import com.evdarex.sliao.ui.match.room.MatchRoomActivity;
import com.evdarex.sliao.ui.mine.MatchRecordActivity;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class J25VoiceMatchTest {
    @Test
    public void customerIsMatchedWithAServingUserTalksUntilTheServerClosesAndSeesTheRecord() {
        AppTestSupport.login(AppTestSupport.newPhone(), 0);
        AppTestSupport.waitForUserTopics();
        String server = AppTestSupport.apiLogin(AppTestSupport.newPhone());
        String serverName = AppTestSupport.apiPost(server, "/api/user/mine/userInfo").get("nickName").getAsString();
        long serverId = AppTestSupport.apiPost(server, "/api/user/mine/userInfo").get("userId").getAsLong();
        // This opens the serving account's order with giftNum 1 and acceptNewUser true, before the
        // customer starts matching.
        AppTestSupport.apiPost(server, "/api/voiceroom/match/order/start", "giftNum", 1, "acceptNewUser", true);

        // Every data source gets an empty MediaInfo, so Robolectric's ShadowMediaPlayer accepts
        // any audio the match screens load instead of failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class).setup().get();
        // This blocks until the serving account receives a notification with this code, and takes
        // the orderId from it.
        JsonObject order = AppTestSupport.awaitNotify(serverId, 0x138A);
        // The order is accepted first and new orders are stopped after that, so the customer's
        // match completes.
        AppTestSupport.apiPost(server, "/api/voiceroom/match/agree", "orderId", order.get("orderId").getAsLong());
        AppTestSupport.apiPost(server, "/api/voiceroom/match/order/stop");
        // Each poll moves the main looper forward 100 ms so the animation can finish.
        // peekNextStartedActivity does not consume the intent, so follow can still pick it up.
        AppTestSupport.waitUntil("the match success animation", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(match).peekNextStartedActivity() != null;
        });
        MatchRoomActivity room = AppTestSupport.follow(match, MatchRoomActivity.class);
        AppTestSupport.waitUntil("the matched user shown", () ->
                serverName.equals(((TextView) room.findViewById(R.id.tv_title)).getText().toString()));

        AppTestSupport.apiPost(server, "/api/voiceroom/match/stop");
        // The closed dialog is a DialogFragment tagged with the MatchRoomActivity name plus
        // _closed.
        String closedTag = MatchRoomActivity.class.getName() + "_closed";
        AppTestSupport.waitUntil("the closed dialog", () -> room.getSupportFragmentManager().findFragmentByTag(closedTag) != null);
        DialogFragment closed = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(closedTag);
        // The closed dialog must name the serving account.
        assertTrue(serverName.equals(((TextView) closed.getDialog().findViewById(R.id.tv_user_name)).getText().toString()));
        closed.getDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming the dialog must finish the room.
        AppTestSupport.waitUntil("the room closed", room::isFinishing);

        MatchRecordActivity records = Robolectric.buildActivity(MatchRecordActivity.class,
                new android.content.Intent().putExtras(MatchRecordActivity.createBundle(1))).setup().get();
        RecyclerView list = records.findViewById(R.id.rv_match_record);
        // The first row must show the partner, and the looper is idled on every poll so the list
        // can fill.
        AppTestSupport.waitUntil("the match record", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getChildCount() > 0 && serverName.equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_match_record_name)).getText().toString());
        });
    }
}
