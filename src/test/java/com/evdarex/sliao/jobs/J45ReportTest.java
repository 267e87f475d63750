/*
 * Reports another user from their home page and checks that the server received the report. The
 * user follows a fresh account through the repository so it appears in the follow list, then opens
 * its home page from the first row. From there the test chooses report in the more menu, picks the
 * fraud reason, types a message and submits. Success is read from the API stub's log file, which
 * must hold a line with the user id, the reason type and the typed text.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.FansFollowActivity;
import com.evdarex.sliao.ui.user.ReportActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J45ReportTest {
    @Test
    public void reportsAUser() {
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1);
        long other = AppTestSupport.apiPost(AppTestSupport.apiLogin(AppTestSupport.newPhone()), "/api/user/mine/userInfo").get("userId").getAsLong();
        // Following first is what puts the other account in the follow list, the route used here
        // to reach its home page.
        AppTestSupport.await(SelfRepository.getInstance().focus(other, 0));
        main.findViewById(R.id.cl_mine).performClick();
        AppTestSupport.waitUntil("mine tab", () -> main.findViewById(R.id.ll_follow) != null);
        main.findViewById(R.id.ll_follow).performClick();
        FansFollowActivity follows = AppTestSupport.follow(main, FansFollowActivity.class);
        // ViewPager2's FragmentStateAdapter tags its first page "f0", the follow tab. Both that
        // fragment and a row in its list must exist before the row is tapped.
        AppTestSupport.waitUntil("follow list", () -> follows.getSupportFragmentManager().findFragmentByTag("f0") != null
                && ((RecyclerView) follows.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.rv_fans_follow)).getChildCount() > 0);
        ((RecyclerView) follows.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.rv_fans_follow))
                .getChildAt(0).findViewById(R.id.iv_user_header).performClick();
        UserHomeActivity home = AppTestSupport.follow(follows, UserHomeActivity.class);
        home.findViewById(R.id.iv_more).performClick();
        // The more menu is a PopupWindow, found through the application shadow's latest popup.
        AppTestSupport.waitUntil("more menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_report).performClick();
        ReportActivity report = AppTestSupport.follow(home, ReportActivity.class);
        // The fraud radio button is expected to be sent as type "诈骗钱财", which the log check below
        // matches.
        report.findViewById(R.id.rb_report_fraud).performClick();
        // The other user's id is put into the text so the log line matches only this run's report.
        String reason = "对方索要转账" + other + "并威胁我";
        ((EditText) report.findViewById(R.id.et_report)).setText(reason);
        report.findViewById(R.id.btn_next).performClick();
        AppTestSupport.waitUntil("report sent", report::isFinishing);
        // The log may not yet hold the request when the screen finishes, so the file is polled
        // rather than read once.
        AppTestSupport.waitUntil("report logged by the server", () -> {
            try {
                return Files.readAllLines(Path.of("target/services/api-stub.log")).stream()
                        .anyMatch(line -> line.contains("userId=" + other) && line.contains("type=诈骗钱财") && line.contains(reason));
            } catch (java.io.IOException e) {
                // A missing or unreadable log is not treated as not-yet: it is rethrown wrapped
                // instead of returning false.
                throw new RuntimeException(e);
            }
        });
        assertTrue(report.isFinishing());
    }
}
