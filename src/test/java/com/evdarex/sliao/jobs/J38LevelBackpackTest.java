/*
 * Follows the wealth level, dress-up mall and backpack screens from the mine tab. The level screen
 * is read once for a fresh account. The user then spends on a gift through the API and reopens the
 * screen to see the remaining amount drop. Next a frame is bought in the mall and must appear in
 * both the server's dress list and the owned dress-up screen. Last, a sign-in runs through the
 * repository and its reward is looked for in the backpack.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.follow;
import static com.evdarex.sliao.AppTestSupport.showsText;
import static com.evdarex.sliao.AppTestSupport.waitUntil;

import android.view.View;
import android.widget.TextView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.DressUpMallActivity;
import com.evdarex.sliao.ui.mine.MyBackpackActivity;
import com.evdarex.sliao.ui.mine.MyDressUpActivity;
import com.evdarex.sliao.ui.mine.MyLevelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J38LevelBackpackTest {
    @Test
    public void levelsFollowSpendingDressUpIsBoughtAndWornAndBackpackShowsSignInReward() {
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1);
        main.findViewById(R.id.cl_mine).performClick();
        waitUntil("mine tab", () -> main.findViewById(R.id.ll_my_grade) != null);
        main.findViewById(R.id.ll_my_grade).performClick();
        MyLevelActivity level = follow(main, MyLevelActivity.class);
        TextView lack = level.findViewById(R.id.tv_lack_wealth);
        // A fresh account sits at Lv.0 and needs 100 more wealth to reach Lv.1.
        waitUntil("level 0", () -> lack.getText().toString().equals("100")
                && ((TextView) level.findViewById(R.id.tv_wealth_lv_low)).getText().toString().equals("Lv.0")
                && ((TextView) level.findViewById(R.id.tv_wealth_lv_high)).getText().toString().equals("Lv.1"));

        long other = AppTestSupport.apiPost(AppTestSupport.apiLogin(AppTestSupport.newPhone()), "/api/user/mine/userInfo").get("userId").getAsLong();
        // Gift 3 is sent from self to the other account, so self is the spender whose wealth
        // rises.
        AppTestSupport.apiPost(SelfRepository.getInstance().getSelfTokenFromLocal(), "/api/hall/gift/shop", "toUserId", other, "giftId", 3, "num", 1);
        AppTestSupport.tapAgain(main.findViewById(R.id.ll_my_grade));
        MyLevelActivity again = follow(main, MyLevelActivity.class);
        // The level screen is opened again so it loads new values: 100 needed minus 52 spent
        // leaves 48.
        waitUntil("wealth after spending 52", () -> ((TextView) again.findViewById(R.id.tv_lack_wealth)).getText().toString().equals("48"));

        main.findViewById(R.id.ll_my_dress_mall).performClick();
        DressUpMallActivity mall = follow(main, DressUpMallActivity.class);
        View goods = mall.getWindow().getDecorView();
        waitUntil("goods listed", () -> showsText(goods, "星光头像框"));
        AppTestSupport.clickText(goods, "星光头像框");
        mall.findViewById(R.id.btn_confirm).performClick();
        // The purchase is confirmed against the server's list of type 0 dress items, which must
        // hold exactly the one frame bought.
        waitUntil("frame bought", () -> AppTestSupport.apiPost(SelfRepository.getInstance().getSelfTokenFromLocal(), "/api/user/dress/list", "type", 0)
                .getAsJsonArray("items").size() == 1);
        mall.findViewById(R.id.btn_right_menu).performClick();
        MyDressUpActivity mine = follow(mall, MyDressUpActivity.class);
        View owned = mine.getWindow().getDecorView();
        waitUntil("frame in my dress-up", () -> showsText(owned, "星光头像框"));

        // The sign-in is awaited before the backpack opens, so the list loaded there already
        // includes its reward.
        AppTestSupport.await(SelfRepository.getInstance().signIn());
        main.findViewById(R.id.ll_my_knapsack).performClick();
        MyBackpackActivity backpack = follow(main, MyBackpackActivity.class);
        View root = backpack.getWindow().getDecorView();
        // The reward is checked by its name and a count of 1, and showsText searches the whole
        // window for each.
        waitUntil("sign-in gift in backpack", () -> showsText(root, "玫瑰") && showsText(root, "1"));
    }
}
