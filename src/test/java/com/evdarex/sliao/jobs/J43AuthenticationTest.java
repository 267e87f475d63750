/*
 * Certifies a fresh account through the real-name screen. The server first reports it uncertified,
 * then an ID number and name are submitted. Once the screen finishes, both the locally cached user
 * info and a new server read must show the account certified.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.AuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J43AuthenticationTest {
    @Test
    public void realNameCheckCertifiesTheUser() {
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1);
        // The starting state is read from the server, so the later true value is shown to come
        // from this submission.
        assertFalse(AppTestSupport.await(SelfRepository.getInstance().getSelfUserInfoFromServer()).getIsCertified());
        main.findViewById(R.id.cl_mine).performClick();
        AppTestSupport.waitUntil("mine tab", () -> main.findViewById(R.id.ll_authentication) != null);
        main.findViewById(R.id.ll_authentication).performClick();
        AuthenticationActivity activity = AppTestSupport.follow(main, AuthenticationActivity.class);
        ((EditText) activity.findViewById(R.id.et_certificates_num)).setText("11010519491231002X");
        ((EditText) activity.findViewById(R.id.et_real_name)).setText("张三");
        activity.findViewById(R.id.btn_next).performClick();
        // The screen finishing is the sign that the certification request has returned.
        AppTestSupport.waitUntil("certified", activity::isFinishing);
        // The local copy is checked too, so the screen must update the cached user info, not only
        // the server.
        assertTrue(SelfRepository.getInstance().getSelfUserInfoFromLocal().getIsCertified());
        assertTrue(AppTestSupport.await(SelfRepository.getInstance().getSelfUserInfoFromServer()).getIsCertified());
    }
}
