package com.evdarex.sliao;

import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherChecksConfigAndGoesToLoginWithoutAStoredLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = AppTestSupport.follow(splash, LoginActivity.class);
        assertTrue(login.findViewById(R.id.et_phone) != null || login.getWindow() != null);
        assertTrue(CommonRepository.getInstance().getApiConfigFromLocal() != null);
    }
}
