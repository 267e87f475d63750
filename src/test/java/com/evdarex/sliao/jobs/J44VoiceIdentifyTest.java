/*
 * Records a voice identification sample from the edit-profile screen of the user's own home page.
 * It waits for the template text, records for twelve seconds of looper time, and submits the
 * recording. It then reopens edit-profile to check that the voice row shows the recorded length.
 * The seconds come from the recording screen's timer rather than a fixed value, so the check
 * follows whatever the timer displayed.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.EditInformationActivity;
import com.evdarex.sliao.ui.mine.VoiceIdentifyActivity;
import com.evdarex.sliao.ui.mine.VoiceSubmitActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class J44VoiceIdentifyTest {
    @Test
    public void recordsATemplateTextSubmitsItAndTheEditRowShowsItsSeconds() {
        String phone = newPhone();
        MainActivity main = launchLoggedIn(phone, 1);
        // Robolectric grants no runtime permissions by default, so recording and file access would
        // otherwise be refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserHomeActivity home = openOwnHome(main, phone);
        home.findViewById(R.id.ibtn_edit_info).performClick();
        EditInformationActivity edit = follow(home, EditInformationActivity.class);
        edit.findViewById(R.id.ll_voice_identify).performClick();
        VoiceIdentifyActivity identify = follow(edit, VoiceIdentifyActivity.class);
        // The template text loads asynchronously and must be non-empty before recording starts.
        waitUntil("template text", () -> ((TextView) identify.findViewById(R.id.tv_voice)).getText().length() > 0);

        // ShadowMediaPlayer needs media info for each data source. A default MediaInfo for every
        // source lets the new recording be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        identify.findViewById(R.id.iv_start_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        // The timer text ends in "s", so "12s", for example, becomes "12".
        String seconds = ((TextView) identify.findViewById(R.id.tv_record_time)).getText().toString().replace("s", "");
        // The second tap on the same button stops recording and opens the submit screen.
        tapAgain(identify.findViewById(R.id.iv_start_record));
        VoiceSubmitActivity submit = follow(identify, VoiceSubmitActivity.class);
        submit.findViewById(R.id.ll_record_submit).performClick();
        waitUntil("submitted", submit::isFinishing);
        // The submit screen's result is passed back to the recording screen, which is then
        // expected to close itself.
        returnResult(identify, submit);
        waitUntil("identify closed", identify::isFinishing);

        // The old edit screen is closed so the reopened one loads the saved voice length from
        // scratch.
        edit.finish();
        tapAgain(home.findViewById(R.id.ibtn_edit_info));
        EditInformationActivity again = follow(home, EditInformationActivity.class);
        // The row shows the seconds followed by "″", such as "12″".
        waitUntil(seconds + "″ shown", () -> (seconds + "″").contentEquals(((TextView) again.findViewById(R.id.iv_voice_identify)).getText()));
    }
}
