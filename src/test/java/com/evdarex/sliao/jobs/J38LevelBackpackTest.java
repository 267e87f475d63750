package com.evdarex.sliao.jobs;

import android.view.View;
import android.widget.TextView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.MyBackpackActivity;
import com.evdarex.sliao.ui.mine.MyLevelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J38LevelBackpackTest {
    @Test
    public void levelsFollowSpendingAndBackpackShowsSignInReward() {
        AppTestSupport.loginLogged(AppTestSupport.newPhone(), 1);
        MyLevelActivity level = Robolectric.buildActivity(MyLevelActivity.class).setup().get();
        TextView lack = level.findViewById(R.id.tv_lack_wealth);
        AppTestSupport.waitUntil("level 0", () -> lack.getText().toString().equals("100")
                && ((TextView) level.findViewById(R.id.tv_wealth_lv_low)).getText().toString().equals("Lv.0")
                && ((TextView) level.findViewById(R.id.tv_wealth_lv_high)).getText().toString().equals("Lv.1"));

        long other = AppTestSupport.apiPost(AppTestSupport.apiLogin(AppTestSupport.newPhone()), "/api/user/mine/userInfo").get("userId").getAsLong();
        AppTestSupport.apiPost(SelfRepository.getInstance().getSelfTokenFromLocal(), "/api/hall/gift/shop", "toUserId", other, "giftId", 3, "num", 1);
        MyLevelActivity again = Robolectric.buildActivity(MyLevelActivity.class).setup().get();
        AppTestSupport.waitUntil("wealth after spending 52", () -> ((TextView) again.findViewById(R.id.tv_lack_wealth)).getText().toString().equals("48"));

        AppTestSupport.await(SelfRepository.getInstance().signIn());
        MyBackpackActivity backpack = Robolectric.buildActivity(MyBackpackActivity.class).setup().get();
        View root = backpack.getWindow().getDecorView();
        AppTestSupport.waitUntil("sign-in gift in backpack", () -> AppTestSupport.showsText(root, "玫瑰") && AppTestSupport.showsText(root, "1"));
    }
}
