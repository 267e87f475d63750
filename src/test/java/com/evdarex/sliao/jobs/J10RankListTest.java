/*
 * Checks that the wealth rank's first place matches the repository's own top entry after a gift is
 * sent. It also checks that tapping that avatar opens that user's home. The expected winner is
 * read from the repository rather than assumed, so the test holds whoever ranks first today.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.party.rankList.RankListActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.uikit.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J10RankListTest {
    @Test
    public void wealthRankShowsTodaysTopSenderAndOpensTheirHome() {
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 0);
        long other = AppTestSupport.apiPost(AppTestSupport.apiLogin(AppTestSupport.newPhone()), "/api/user/mine/userInfo").get("userId").getAsLong();
        // The logged-in self sends one gift to the fresh account through the API, which puts
        // spending on today's wealth rank.
        AppTestSupport.apiPost(SelfRepository.getInstance().getSelfTokenFromLocal(), "/api/hall/gift/shop", "toUserId", other, "giftId", 3, "num", 1);
        RankListBean.ItemBean top = AppTestSupport.await(VoiceRepository.getInstance().wealthRankList(0)).getList()[0];

        main.findViewById(R.id.cl_party).performClick();
        AppTestSupport.waitUntil("rooms tab", () -> main.findViewById(R.id.ibtn_rank) != null);
        main.findViewById(R.id.ibtn_rank).performClick();
        RankListActivity rank = AppTestSupport.follow(main, RankListActivity.class);
        TextView name1 = rank.findViewById(R.id.tv_user_name1);
        // The screen's name is compared with the nickname passed through CommonUtil.limitString
        // with 7 and an ellipsis, the same call the expected text uses. name1 may be null until
        // the view exists, so it is checked first.
        AppTestSupport.waitUntil("today's first place", () -> name1 != null && CommonUtil.limitString(top.getUser().getNickName(), 7, "…").contentEquals(name1.getText()));
        // First place shows the today-star label where a number would be.
        assertEquals(rank.getString(R.string.app_home_rank_list_today_star), ((TextView) rank.findViewById(R.id.tv_user_num1)).getText().toString());

        rank.findViewById(R.id.iv_user_avatar1).performClick();
        UserHomeActivity home = AppTestSupport.follow(rank, UserHomeActivity.class);
        // Building a bundle for user 0 reveals the extra's key, taken as its first key, so the
        // test does not hardcode the key.
        String key = UserHomeActivity.createBundle(0).keySet().iterator().next();
        assertEquals(top.getUser().getUserId(), home.getIntent().getExtras().getLong(key));
    }
}
