/*
 * Checks the mine tab for a new user. A second account follows the app's user through the API. The
 * tab must then show the default nickname, one fan and no follows, and tapping the profile area
 * must open the user's own home page.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J35MineTest {
    @Test
    public void mineTabShowsProfileAndCountersAndOpensUserHome() {
        String phone = AppTestSupport.newPhone();
        MainActivity main = AppTestSupport.launchLoggedIn(phone, 1);
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        String fan = AppTestSupport.apiLogin(AppTestSupport.newPhone());
        AppTestSupport.apiPost(fan, "/api/user/follow/focus", "userId", self, "actionType", 0);

        main.findViewById(R.id.cl_mine).performClick();
        // The default nickname is the prefix plus the phone from index 7 on; for an eleven-digit
        // number that is its last four digits.
        String nickname = "用户" + phone.substring(7);
        // tv_fans_num is null until the mine tab has inflated, so it is checked before any text is
        // read.
        AppTestSupport.waitUntil("mine tab", () -> main.findViewById(R.id.tv_fans_num) != null
                && ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString().equals(nickname)
                && ((TextView) main.findViewById(R.id.tv_fans_num)).getText().toString().equals("1")
                && ((TextView) main.findViewById(R.id.tv_focus_num)).getText().toString().equals("0"));

        main.findViewById(R.id.fl_user_info).performClick();
        UserHomeActivity home = AppTestSupport.follow(main, UserHomeActivity.class);
        // The home screen must be opened for this user's own id.
        assertEquals(self, home.getIntent().getExtras().getLong("userId"));
        AppTestSupport.waitUntil("user home", () -> ((TextView) home.findViewById(R.id.tv_nickname)).getText().toString().equals(nickname));
    }
}
