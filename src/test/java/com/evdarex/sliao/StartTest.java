/*
 * Checks the launcher's routing. With no stored login, the splash screen finishes, the login
 * screen opens and an API config is readable locally. After a login made through the helper, the
 * main screen opens on the first page of its pager.
 */
package com.evdarex.sliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherGoesToLoginWithoutAStoredLoginAndToMainWithOne() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = AppTestSupport.follow(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
        assertNotNull(login.findViewById(R.id.cv_login));
        // The config is read only after the splash step, which shows that step leaves one in local
        // storage.
        assertNotNull(CommonRepository.getInstance().getApiConfigFromLocal());

        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1);
        assertEquals(0, ((ViewPager2) main.findViewById(R.id.vp_main)).getCurrentItem());
    }
}
