/*
 * Checks the follow and fan lists. Two extra accounts get distinct nicknames. One follows the
 * logged-in user through the API, and the user follows the other through the repository. The list
 * screen must then show each name on its own tab, and a tap on the fan's avatar must open that
 * fan's home page.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.FansFollowActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J39FansFollowTest {
    @Test
    public void listsFollowsAndFansAndOpensAUserHome() {
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1);
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        String followed = AppTestSupport.apiLogin(AppTestSupport.newPhone());
        AppTestSupport.apiPost(followed, "/api/user/mine/updateUserInfo", "nickname", "被关注者");
        long followedId = AppTestSupport.apiPost(followed, "/api/user/mine/userInfo").get("userId").getAsLong();
        String fan = AppTestSupport.apiLogin(AppTestSupport.newPhone());
        AppTestSupport.apiPost(fan, "/api/user/mine/updateUserInfo", "nickname", "我的粉丝");
        long fanId = AppTestSupport.apiPost(fan, "/api/user/mine/userInfo").get("userId").getAsLong();
        // actionType 0 is the same value the repository call below passes, so here the fan account
        // follows self.
        AppTestSupport.apiPost(fan, "/api/user/follow/focus", "userId", self, "actionType", 0);
        AppTestSupport.await(SelfRepository.getInstance().focus(followedId, 0));

        main.findViewById(R.id.cl_mine).performClick();
        AppTestSupport.waitUntil("mine tab", () -> main.findViewById(R.id.ll_follow) != null);
        main.findViewById(R.id.ll_follow).performClick();
        FansFollowActivity activity = AppTestSupport.follow(main, FansFollowActivity.class);
        View root = activity.getWindow().getDecorView();
        // The follow tab is the one shown first, so the followed account's nickname appears
        // without switching tabs.
        AppTestSupport.waitUntil("follow list", () -> AppTestSupport.showsText(root, "被关注者"));

        activity.findViewById(R.id.rl_fans).performClick();
        ViewPager2 pager = activity.findViewById(R.id.vp_fans_follow);
        // Tapping rl_fans must move the pager to page 1 and show the fan's nickname there.
        AppTestSupport.waitUntil("fans list", () -> pager.getCurrentItem() == 1 && AppTestSupport.showsText(root, "我的粉丝"));

        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, so "f1"
        // is the fans page when ids equal positions. Its first row is the one fan created above.
        RecyclerView fans = ((View) activity.getSupportFragmentManager().findFragmentByTag("f1").getView()).findViewById(R.id.rv_fans_follow);
        fans.getChildAt(0).findViewById(R.id.iv_user_header).performClick();
        UserHomeActivity home = AppTestSupport.follow(activity, UserHomeActivity.class);
        // The user home page must receive the tapped fan's id as its "userId" extra.
        assertEquals(fanId, home.getIntent().getExtras().getLong("userId"));
    }
}
