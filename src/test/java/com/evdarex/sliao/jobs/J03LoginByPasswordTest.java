/*
 * Resets a forgotten password for an existing account from the login screen, then logs in with the
 * new password. The account is made through OtherUser with gender set to 1 beforehand. After the
 * forget screen finishes, the login screen's show-password toggle and its login button are
 * checked. The logged-in user id must match the account that was prepared.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.await;
import static com.evdarex.sliao.AppTestSupport.follow;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginForgetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J03LoginByPasswordTest {
    @Test
    public void forgottenPasswordIsResetThenLogsIn() {
        String phone = AppTestSupport.newPhone();
        AppTestSupport.OtherUser user = new AppTestSupport.OtherUser(phone);
        user.call("/api/user/mine/updateUserInfo", "gender=1");
        LoginActivity login = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);

        login.findViewById(R.id.btn_forget_password).performClick();
        LoginForgetPasswordActivity forget = follow(login, LoginForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.et_phone)).setText(phone);
        // The code seen before the send button is pressed is kept, so the wait ends only when a
        // new code has been issued, and an old code is never typed in.
        String before = AppTestSupport.smsCode(phone);
        forget.findViewById(R.id.ctv_code).performClick();
        waitUntil("SMS code sent", () -> !AppTestSupport.smsCode(phone).equals(before));
        ((EditText) forget.findViewById(R.id.et_code)).setText(AppTestSupport.smsCode(phone));
        ((EditText) forget.findViewById(R.id.et_new_password)).setText("secret88");
        forget.findViewById(R.id.btn_confirm).performClick();
        // The forget screen finishing is what marks the reset as done.
        waitUntil("password reset", forget::isFinishing);

        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        EditText password = login.findViewById(R.id.et_login_password);
        password.setText("secret88");
        login.findViewById(R.id.ibtn_login_password_visible).performClick();
        // After the toggle, HideReturnsTransformationMethod means the password shows as plain
        // text.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("main screen started", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        // The user id from the server must be the prepared account's, which shows the new password
        // logged into that account.
        assertEquals(user.userId, await(SelfRepository.getInstance().getSelfInfoFromServer()).getUserId());
    }
}
