/*
 * Turns youth mode on from the prompt shown after login, entering the same four-digit code on two
 * successive password screens. It then tries to leave: a wrong code keeps the mode on, and after a
 * pause the right code returns to the main activity with the mode off. CommonRepository's
 * isTeenOpen flag is the state checked after each step.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.SetYouthModePwdActivity;
import com.evdarex.sliao.ui.mine.YouthModeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J42YouthModeTest {
    @Test
    public void setPasswordEnterAndLeaveYouthMode() throws InterruptedException {
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 0);
        // With 0 as the second launch argument, the main activity is expected to show the youth
        // mode prompt, found by its class name plus "_teen".
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.class.getName() + "_teen");
        dialog.getDialog().findViewById(R.id.tv_set_mode).performClick();

        SetYouthModePwdActivity first = AppTestSupport.follow(main, SetYouthModePwdActivity.class);
        ((EditText) first.findViewById(R.id.vet_code)).setText("2580");
        first.findViewById(R.id.btn_next).performClick();
        // The first screen only collects the code. A second instance of the same activity asks for
        // it again to confirm.
        SetYouthModePwdActivity confirm = AppTestSupport.follow(first, SetYouthModePwdActivity.class);
        ((EditText) confirm.findViewById(R.id.vet_code)).setText("2580");
        confirm.findViewById(R.id.btn_next).performClick();
        YouthModeActivity youth = AppTestSupport.follow(confirm, YouthModeActivity.class);
        assertTrue(CommonRepository.getInstance().isTeenOpen());

        ((EditText) youth.findViewById(R.id.vet_code)).setText("1111");
        youth.findViewById(R.id.btn_next).performClick();
        // A mismatched code such as 1111 must leave youth mode on.
        assertTrue(CommonRepository.getInstance().isTeenOpen());
        // Both the looper clock and the real clock move 1.1 s forward. Any wait after the failed
        // attempt has then elapsed, whichever clock it uses, before the correct code is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Thread.sleep(1100);
        ((EditText) youth.findViewById(R.id.vet_code)).setText("2580");
        youth.findViewById(R.id.btn_next).performClick();
        AppTestSupport.follow(youth, MainActivity.class);
        // The correct code 2580 turns youth mode off and leads back to MainActivity.
        assertFalse(CommonRepository.getInstance().isTeenOpen());
    }
}
