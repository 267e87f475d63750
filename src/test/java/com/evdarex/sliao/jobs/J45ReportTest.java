package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.ReportActivity;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J45ReportTest {
    @Test
    public void reportsAUser() {
        AppTestSupport.loginLogged(AppTestSupport.newPhone(), 1);
        long other = AppTestSupport.apiPost(AppTestSupport.apiLogin(AppTestSupport.newPhone()), "/api/user/mine/userInfo").get("userId").getAsLong();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtras(ReportActivity.createBundle(other));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        report.findViewById(R.id.rb_report_fraud).performClick();
        String reason = "对方索要转账" + other + "并威胁我";
        ((EditText) report.findViewById(R.id.et_report)).setText(reason);
        report.findViewById(R.id.btn_next).performClick();
        AppTestSupport.waitUntil("report sent", report::isFinishing);
        AppTestSupport.waitUntil("report logged by the server", () -> {
            try {
                return Files.readAllLines(Path.of("target/services/api-stub.log")).stream()
                        .anyMatch(line -> line.contains("userId=" + other) && line.contains("type=诈骗钱财") && line.contains(reason));
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(report.isFinishing());
    }
}
