/*
 * A Robolectric end-to-end test of the message tab's unread marks. A second account follows the
 * user, which must raise the fans mark. It then creates a club, and after the user applies through
 * VoiceRepository it handles that application with operate 1, which must raise the notice mark.
 * The test turns the system notification switch in Settings off, which must hide the notice mark,
 * and turns it back on. Opening the fans and notice screens must then list the fan and the refusal
 * text and clear both marks. The shows helper idles the looper before each list check.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageFansActivity;
import com.evdarex.sliao.ui.message.MessageNoticeActivity;
import com.evdarex.sliao.ui.mine.NotificationSettingsActivity;
import com.evdarex.sliao.ui.mine.SettingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J28FansAndNoticesTest {
    @Test
    public void aNewFanAndARefusedClubApplyArriveAsNoticesAndTheSystemSwitchHidesTheMark() {
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 0);
        AppTestSupport.waitForUserTopics();
        long self = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        String other = AppTestSupport.apiLogin(AppTestSupport.newPhone());
        String otherName = AppTestSupport.apiPost(other, "/api/user/mine/userInfo").get("nickName").getAsString();
        // The message tab is opened before the events arrive, so its unread marks are present to
        // observe.
        main.findViewById(R.id.cl_message).performClick();

        // The other account follows the own user with actionType 0.
        AppTestSupport.apiPost(other, "/api/user/follow/focus", "userId", self, "actionType", 0);
        AppTestSupport.waitUntil("the fans mark", () -> main.findViewById(R.id.vw_fans_unread).getVisibility() == View.VISIBLE);

        // Adding the own user id makes the club name unique, and the same name is later formatted
        // into the expected refusal text.
        String club = "测试俱乐部" + self;
        long clubId = AppTestSupport.apiPost(other, "/api/chat/club/create", "name", club, "type", 0, "reward", 0).get("id").getAsLong();
        AppTestSupport.await(VoiceRepository.getInstance().applyClub(clubId, "想加入"));
        // The first entry in the club owner's notice list is taken to be this application.
        long applyId = AppTestSupport.apiPost(other, "/api/chat/club/notices").getAsJsonArray("notices").get(0).getAsJsonObject().get("id").getAsLong();
        // Operate 1 is the action whose result must show as the club apply refused text later on.
        AppTestSupport.apiPost(other, "/api/chat/club/operate_request", "id", applyId, "operate", 1);
        AppTestSupport.waitUntil("the notice mark", () -> main.findViewById(R.id.vw_notice_unread).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.cl_mine).performClick();
        AppTestSupport.waitUntil("mine tab", () -> main.findViewById(R.id.btn_setting) != null);
        main.findViewById(R.id.btn_setting).performClick();
        SettingActivity setting = AppTestSupport.follow(main, SettingActivity.class);
        setting.findViewById(R.id.ll_notification).performClick();
        NotificationSettingsActivity settings = AppTestSupport.follow(setting, NotificationSettingsActivity.class);
        settings.findViewById(R.id.toggle_btn_system).performClick();
        // Turning the system switch off must set the notice mark to GONE.
        AppTestSupport.waitUntil("the notice mark hidden", () -> main.findViewById(R.id.vw_notice_unread).getVisibility() == View.GONE);
        // The switch is turned back on before the notice screen is checked.
        settings.findViewById(R.id.toggle_btn_system).performClick();
        main.findViewById(R.id.cl_message).performClick();

        main.findViewById(R.id.cl_fans).performClick();
        MessageFansActivity fans = AppTestSupport.follow(main, MessageFansActivity.class);
        AppTestSupport.waitUntil("the fan listed", () -> shows(fans.findViewById(R.id.rv_notice), otherName));
        // The notice entry is clicked on main while the fans screen is still open above it, which
        // Robolectric allows.
        main.findViewById(R.id.cl_notice).performClick();
        MessageNoticeActivity notices = AppTestSupport.follow(main, MessageNoticeActivity.class);
        AppTestSupport.waitUntil("the refusal listed", () -> shows(notices.findViewById(R.id.rv_notice),
                notices.getString(R.string.datacenter_club_apply_refused, club)));
        // Opening the notice screen must clear its mark. The fans mark must already be cleared by
        // visiting the fans screen.
        AppTestSupport.waitUntil("the notices read", () -> main.findViewById(R.id.vw_notice_unread).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.vw_fans_unread).getVisibility());
    }

    /**
     * The looper is idled 100 ms before each check so rows bound after a data load are counted.
     * The helper reports false while the list is empty.
     */
    private static boolean shows(RecyclerView list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildCount() > 0 && AppTestSupport.showsText(list, text);
    }
}
