/*
 * Checks one-key login by setting the "stub.onekey.phone" system property before each login
 * screen. A registered number, once the license dialog is confirmed, leads to main with that
 * account. A new number, set before logging out through settings, leads to the sex screen, and the
 * server then reports that number.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.await;
import static com.evdarex.sliao.AppTestSupport.follow;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.SettingActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J04LoginByOneKeyTest {
    @Test
    public void oneKeyLogsInTheNumbersAccountAndSendsANewNumberToPickSex() {
        String phone = AppTestSupport.newPhone();
        AppTestSupport.OtherUser user = new AppTestSupport.OtherUser(phone);
        user.call("/api/user/mine/updateUserInfo", "gender=1");
        System.setProperty("stub.onekey.phone", phone);
        LoginActivity login = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        // The callback is invoked by hand, and the license dialog is looked up right after it.
        login.onEnterAnimationComplete();
        DialogFragment license = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(LoginActivity.class.getName() + "_license");
        license.getDialog().findViewById(R.id.btn_confirm).performClick();

        MainActivity main = follow(login, MainActivity.class);
        assertEquals(user.userId, await(SelfRepository.getInstance().getSelfInfoFromServer()).getUserId());

        String unknown = AppTestSupport.newPhone();
        // The property is changed before logout, so the next login screen uses the new number.
        System.setProperty("stub.onekey.phone", unknown);
        main.findViewById(R.id.cl_mine).performClick();
        AppTestSupport.waitUntil("mine tab", () -> main.findViewById(R.id.btn_setting) != null);
        main.findViewById(R.id.btn_setting).performClick();
        follow(main, SettingActivity.class).findViewById(R.id.btn_logout).performClick();
        LoginActivity again = follow(main, LoginActivity.class);
        // This time no license is confirmed; entering the screen again leads straight to the sex
        // screen.
        again.onEnterAnimationComplete();
        follow(again, LoginSetSexActivity.class);
        assertEquals(unknown, await(SelfRepository.getInstance().getSelfInfoFromServer()).getPhone());
    }
}
