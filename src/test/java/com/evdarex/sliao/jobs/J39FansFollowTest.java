package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.FansFollowActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J39FansFollowTest {
    @Test
    public void listsFollowsAndFansAndOpensAUserHome() {
        AppTestSupport.loginLogged(AppTestSupport.newPhone(), 1);
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        String followed = AppTestSupport.apiLogin(AppTestSupport.newPhone());
        AppTestSupport.apiPost(followed, "/api/user/mine/updateUserInfo", "nickname", "被关注者");
        long followedId = AppTestSupport.apiPost(followed, "/api/user/mine/userInfo").get("userId").getAsLong();
        String fan = AppTestSupport.apiLogin(AppTestSupport.newPhone());
        AppTestSupport.apiPost(fan, "/api/user/mine/updateUserInfo", "nickname", "我的粉丝");
        long fanId = AppTestSupport.apiPost(fan, "/api/user/mine/userInfo").get("userId").getAsLong();
        AppTestSupport.apiPost(fan, "/api/user/follow/focus", "userId", self, "actionType", 0);
        AppTestSupport.await(SelfRepository.getInstance().focus(followedId, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansFollowActivity.class).putExtras(FansFollowActivity.createBundle(0));
        FansFollowActivity activity = Robolectric.buildActivity(FansFollowActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        AppTestSupport.waitUntil("follow list", () -> AppTestSupport.showsText(root, "被关注者"));

        activity.findViewById(R.id.rl_fans).performClick();
        ViewPager2 pager = activity.findViewById(R.id.vp_fans_follow);
        AppTestSupport.waitUntil("fans list", () -> pager.getCurrentItem() == 1 && AppTestSupport.showsText(root, "我的粉丝"));

        RecyclerView fans = ((View) activity.getSupportFragmentManager().findFragmentByTag("f1").getView()).findViewById(R.id.rv_fans_follow);
        fans.getChildAt(0).findViewById(R.id.iv_user_header).performClick();
        UserHomeActivity home = AppTestSupport.follow(activity, UserHomeActivity.class);
        assertEquals(fanId, home.getIntent().getExtras().getLong("userId"));
    }
}
