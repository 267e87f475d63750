/*
 * A Robolectric end-to-end test of one-to-one calls against a second account driven through the
 * HTTP API. From the main screen the user starts voice matching, and the other account then starts
 * matching too. The test expects a voice call screen showing that account, hangs up through the
 * confirm dialog, and waits for the hang-up notice on the other side and the return to the match
 * screen. The other account then applies for a video call. The test accepts the incoming dialog
 * and checks that the video screen stays open and that the accept notice carries the same callId.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;
import com.evdarex.sliao.ui.call.view.CallVoiceRoomActivity;
import com.evdarex.sliao.ui.call.view.VoiceMatchActivity;
import com.evdarex.sliao.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class J26CallMatchTest {
    @Test
    public void voiceMatchOpensAVoiceCallAndADirectVideoApplyIsAnswered() {
        // Microphone, camera and storage permissions are granted before launch, so neither call
        // screen stops at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1);
        AppTestSupport.waitForUserTopics();
        // The own user id is needed later as the target of the video call apply.
        long self = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        String other = AppTestSupport.apiLogin(AppTestSupport.newPhone());
        String otherName = AppTestSupport.apiPost(other, "/api/user/mine/userInfo").get("nickName").getAsString();
        long otherId = AppTestSupport.apiPost(other, "/api/user/mine/userInfo").get("userId").getAsLong();

        main.findViewById(R.id.ll_fate_voice).performClick();
        VoiceMatchActivity match = AppTestSupport.follow(main, VoiceMatchActivity.class);
        match.findViewById(R.id.btn_match).performClick();
        // The other account starts matching only after the cancel button shows that this side is
        // already waiting.
        AppTestSupport.waitUntil("matching", () -> match.findViewById(R.id.btn_cancel_match).getVisibility() == View.VISIBLE);
        AppTestSupport.apiPost(other, "/api/chat/match/start", "type", 1);
        // The raw class literal is followed into a wildcard-typed CallVoiceRoomActivity reference.
        CallVoiceRoomActivity<?> voice = AppTestSupport.follow(match, CallVoiceRoomActivity.class);
        AppTestSupport.waitUntil("the matched user", () -> otherName.equals(((TextView) voice.findViewById(R.id.tv_other_id)).getText().toString()));
        voice.findViewById(R.id.iv_hangup).performClick();
        // Clicking hang up must have added a DialogFragment tagged with the activity name plus
        // _confirm_hangup. If it did not, getDialog throws NullPointerException.
        DialogFragment hangup = (DialogFragment) voice.getSupportFragmentManager().findFragmentByTag(CallVoiceRoomActivity.class.getName() + "_confirm_hangup");
        hangup.getDialog().findViewById(R.id.tv_confirm).performClick();
        // This blocks until the other account receives a notification with this code, so the
        // hang-up has reached it before the test checks the screen.
        AppTestSupport.awaitNotify(otherId, 0x1B60);
        VoiceMatchActivity back = AppTestSupport.follow(voice, VoiceMatchActivity.class);
        assertEquals(View.VISIBLE, back.findViewById(R.id.btn_match).getVisibility());

        // Type 2 is the value used here for a video apply, and the returned callId is compared
        // with the later notice.
        long callId = AppTestSupport.apiPost(other, "/api/chat/call/apply", "userId", self, "type", 2).get("callId").getAsLong();
        // The latest dialog is accepted only if it is showing and contains tv_user_name, which
        // skips any other dialog that opened last.
        AppTestSupport.waitUntil("the apply dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_name) != null);
        Dialog apply = ShadowDialog.getLatestDialog();
        assertEquals(otherName, ((TextView) apply.findViewById(R.id.tv_user_name)).getText().toString());
        apply.findViewById(R.id.btn_confirm).performClick();
        // The video screen is followed from main, not from the match screen, because the apply
        // dialog was accepted from there.
        CallVideoRoomActivity<?> video = AppTestSupport.follow(main, CallVideoRoomActivity.class);
        // The notice for the other account must carry the callId that its apply request returned.
        assertEquals(callId, AppTestSupport.awaitNotify(otherId, 0x1B59).get("callId").getAsLong());
        assertEquals(false, video.isFinishing());
    }
}
