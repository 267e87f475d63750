package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.await;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class J05LogoutTest {
    @Test
    public void tokenInvalidNotifyAndSettingsLogoutBothEndOnLogin() {
        String phone = AppTestSupport.newPhone();
        AppTestSupport.login(phone, 1);
        AppTestSupport.waitForUserTopics();
        Robolectric.buildActivity(SettingActivity.class).setup();

        await(CommonRepository.getInstance().getVerify(phone, null, null));
        AppTestSupport.apiPost(null, "/api/user/registerAndVerify/resetPassword", "phone", phone,
                "code", AppTestSupport.smsCode(phone), "password", "elsewhere");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_login_tip_outdated), ShadowToast.getTextOfLatestToast());
        assertNull(SelfRepository.getInstance().getSelfTokenFromLocal());

        login.findViewById(R.id.tv_verify_login).performClick();
        ((EditText) login.findViewById(R.id.et_very_phone)).setText(phone);
        login.findViewById(R.id.btn_get_verify_code).performClick();
        Activity code = Robolectric.buildActivity(LoginCodeActivity.class, started(LoginCodeActivity.class)).setup().get();
        ((EditText) code.findViewById(R.id.vet_code)).setText(AppTestSupport.smsCode(phone));
        started(MainActivity.class);
        String token = SelfRepository.getInstance().getSelfTokenFromLocal();

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_logout).performClick();
        started(LoginActivity.class);
        assertNull(SelfRepository.getInstance().getSelfTokenFromLocal());
        assertFalse(AppTestSupport.apiPost(token, "/api/user/registerAndVerify/isTokenValid").get("valid").getAsBoolean());
    }

    private static Intent started(Class<? extends Activity> next) {
        waitUntil(next.getSimpleName() + " started", () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && intent.getComponent().getClassName().equals(next.getName());
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
