/*
 * Covers two ways a session ends. A password reset made through the API from outside the app sends
 * it back to login with the outdated toast and clears the local token. After the user logs in
 * again by code, logging out from settings also returns to login and clears the token, and the
 * server then reports the old token as invalid.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.await;
import static com.evdarex.sliao.AppTestSupport.follow;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.SettingActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class J05LogoutTest {
    @Test
    public void tokenInvalidNotifyAndSettingsLogoutBothEndOnLogin() {
        String phone = AppTestSupport.newPhone();
        MainActivity main = AppTestSupport.launchLoggedIn(phone, 1);
        // The outside reset is made only after this wait returns.
        AppTestSupport.waitForUserTopics();

        // A code is requested first so that smsCode has one to pass to resetPassword, which is
        // posted with a null token.
        await(CommonRepository.getInstance().getVerify(phone, null, null));
        AppTestSupport.apiPost(null, "/api/user/registerAndVerify/resetPassword", "phone", phone,
                "code", AppTestSupport.smsCode(phone), "password", "elsewhere");
        // The app is never touched here; the move to login comes from the reset alone.
        LoginActivity login = follow(main, LoginActivity.class);
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.app_login_tip_outdated)));
        assertNull(SelfRepository.getInstance().getSelfTokenFromLocal());

        login.findViewById(R.id.tv_verify_login).performClick();
        ((EditText) login.findViewById(R.id.et_very_phone)).setText(phone);
        login.findViewById(R.id.btn_get_verify_code).performClick();
        LoginCodeActivity code = follow(login, LoginCodeActivity.class);
        ((EditText) code.findViewById(R.id.vet_code)).setText(AppTestSupport.smsCode(phone));
        MainActivity again = follow(code, MainActivity.class);
        // The new token is kept so that it can be checked on the server after logout.
        String token = SelfRepository.getInstance().getSelfTokenFromLocal();

        again.findViewById(R.id.cl_mine).performClick();
        waitUntil("mine tab", () -> again.findViewById(R.id.btn_setting) != null);
        again.findViewById(R.id.btn_setting).performClick();
        follow(again, SettingActivity.class).findViewById(R.id.btn_logout).performClick();
        follow(again, LoginActivity.class);
        assertNull(SelfRepository.getInstance().getSelfTokenFromLocal());
        // isTokenValid is posted with the old token, and the "valid" field of its JSON reply must
        // be false.
        assertFalse(AppTestSupport.apiPost(token, "/api/user/registerAndVerify/isTokenValid").get("valid").getAsBoolean());
    }
}
