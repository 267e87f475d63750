/*
 * Prepares an account with gender 0 bound to a WeChat openid built from its phone, and sets that
 * openid on the "stub.wechat.openid" property. On the login screen, the QQ icon must bring up the
 * failure toast and the WeChat icon must start main. The server must then report the prepared
 * account.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.await;
import static com.evdarex.sliao.AppTestSupport.follow;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class J04LoginByWeChatTest {
    @Test
    public void qqSignInWithNoAccountFailsAndWeChatSignInLogsInTheBoundAccount() {
        String phone = AppTestSupport.newPhone();
        // For example, phone "13800000000" gives openid "wx_13800000000".
        String openid = "wx_" + phone;
        AppTestSupport.OtherUser user = new AppTestSupport.OtherUser(phone);
        user.call("/api/user/mine/updateUserInfo", "gender=0");
        // The binding uses type 0 with the same openid that the stub property returns below.
        user.call("/api/user/mine/bindTripartite", "type=0&openid=" + openid);
        System.setProperty("stub.wechat.openid", openid);
        LoginActivity login = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);

        login.findViewById(R.id.iv_login_qq).performClick();
        // Only the toast text is checked for QQ; no screen change is expected.
        waitUntil("failure shown", () -> ShadowToast.showedToast(login.getString(R.string.app_login_failed)));
        login.findViewById(R.id.iv_login_wx).performClick();
        waitUntil("main screen started", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        assertEquals(user.userId, await(SelfRepository.getInstance().getSelfInfoFromServer()).getUserId());
    }
}
