/*
 * Plays one round of the sing-first game: a member joins an owner's sing-mode room, readies, grabs
 * the song, sings at least ten seconds, submits and sees the result. The owner and the room are
 * set up over the API and switched with change/mode. The local account sets a portrait, joins from
 * the main list and lands in SingRoomActivity. The owner then sits down and readies, and the
 * server's detail confirms the seating and the round count.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.apiLogin;
import static com.evdarex.sliao.AppTestSupport.apiOpenRoom;
import static com.evdarex.sliao.AppTestSupport.apiPost;
import static com.evdarex.sliao.AppTestSupport.follow;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;


import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.room.SingRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J22SingGameTest {
    @Test
    public void sitsReadiesGrabsSongSingsAndSeesTheRoundResult() {
        String owner = apiLogin(AppTestSupport.newPhone());
        // The nanoTime remainder, from 0 to 99999, makes the room name distinct so tapListedRoom
        // finds this room.
        String name = "唱歌房" + System.nanoTime() % 100000;
        long roomId = apiOpenRoom(owner, name);
        apiPost(owner, "/api/voiceroom/common/change/mode", "roomId", roomId, "toMode", 1, "cover", 1);

        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1);
        // The portrait is set over the API, and the profile is then reloaded from the server so
        // the local copy matches before joining.
        apiPost(SelfRepository.getInstance().getSelfTokenFromLocal(), "/api/user/mine/updateUserInfo", "portrait", "static/icon.png");
        AppTestSupport.await(SelfRepository.getInstance().getSelfUserInfoFromServer());
        AppTestSupport.tapListedRoom(main, name);
        SingRoomActivity sing = follow(main, SingRoomActivity.class);
        View ready = sing.findViewById(R.id.btn_ready);
        // The button must be visible and the view model's join flag must be true before the tap
        // counts.
        waitUntil("join button", () -> ready.getVisibility() == View.VISIBLE && Boolean.TRUE.equals(sing.getViewModel().getIsShowJoinGameBtn().getValue()));
        ready.performClick();
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        waitUntil("seated through the notify", () -> sing.getViewModel().getSelfPlayer() != null);
        assertTrue(apiPost(owner, "/api/voiceroom/sing_first/detail", "roomId", roomId).toString().contains("\"userId\":" + self));

        // The owner sits down unready and then readies, so there is a second ready player before
        // the start countdown is awaited.
        apiPost(owner, "/api/voiceroom/sing_first/sit_down", "roomId", roomId, "isReady", false);
        apiPost(owner, "/api/voiceroom/sing_first/ready", "roomId", roomId);
        waitUntil("start countdown", () -> sing.findViewById(R.id.iv_game_count_down).getVisibility() == View.VISIBLE);
        View rush = sing.findViewById(R.id.iv_rush);
        waitUntil("rush button", () -> rush.getVisibility() == View.VISIBLE);
        rush.performClick();
        View submit = sing.findViewById(R.id.iv_submit);
        waitUntil("singing", () -> submit.getVisibility() == View.VISIBLE);
        assertEquals(Long.valueOf(self), VoiceRoomGameSingRepository.getInstance().getDetail().getSinger());
        // Submits only once at least 10000 ms of server time have passed since the singing state
        // began.
        waitUntil("10 s sung", () -> CommonRepository.getInstance().getServerTime() - sing.getViewModel().getSingDetail().getStateStartTime() >= 10000);
        submit.performClick();
        // Either result image is accepted; the test checks only that the round ended, and the
        // server detail must then contain a count of 1.
        waitUntil("round result shown", () -> sing.findViewById(R.id.iv_result_success).getVisibility() == View.VISIBLE
                || sing.findViewById(R.id.iv_result_failed).getVisibility() == View.VISIBLE);
        assertTrue(apiPost(owner, "/api/voiceroom/sing_first/detail", "roomId", roomId).toString().contains("\"count\":1"));
    }
}
