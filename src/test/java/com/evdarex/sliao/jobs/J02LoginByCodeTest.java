/*
 * Takes a first-time user through login by code. Five verification requests for the phone are made
 * through the repository before the on-screen request, which the test then expects to bring up a
 * captcha dialog. The captcha answer and the SMS code are fetched through test helpers. The sex
 * screen is filled in with gender, name, a picker entry and an avatar returned as a made-up
 * gallery result. The test ends once the main screen is started and the server reports the chosen
 * gender and name and the phone.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.await;
import static com.evdarex.sliao.AppTestSupport.follow;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginCodeActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class J02LoginByCodeTest {
    @Test
    public void newUserLogsInByCodeAfterCaptchaAndPicksSex() throws Exception {
        String phone = AppTestSupport.newPhone();
        LoginActivity login = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        // These five requests for the same phone all come before the screen's own request.
        for (int i = 0; i < 5; i++) {
            await(CommonRepository.getInstance().getVerify(phone, null, null));
        }
        View passwordCard = login.findViewById(R.id.cv_login);
        View codeCard = login.findViewById(R.id.cv_verify);
        // At the start the password card is visible and the code card hidden; tv_verify_login
        // swaps the two.
        assertTrue(passwordCard.isShown() && !codeCard.isShown());
        login.findViewById(R.id.tv_verify_login).performClick();
        assertTrue(codeCard.isShown() && !passwordCard.isShown());
        ((EditText) login.findViewById(R.id.et_very_phone)).setText(phone);
        login.findViewById(R.id.btn_get_verify_code).performClick();
        String tag = LoginActivity.class.getName() + "_captcha";
        // The dialog is polled for by a tag made of LoginActivity's full name and "_captcha" until
        // the fragment manager holds it.
        waitUntil("captcha dialog", () -> login.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag);
        Dialog captcha = dialog.getDialog();
        // The captcha id is read from the dialog's "captcha" argument and used to get the expected
        // answer.
        CaptchaBean bean = dialog.requireArguments().getParcelable("captcha");
        ((EditText) captcha.findViewById(R.id.et_captcha)).setText(AppTestSupport.captchaCode(bean.getCaptchaId()));
        captcha.findViewById(R.id.btn_confirm).performClick();

        LoginCodeActivity code = follow(login, LoginCodeActivity.class);
        ((EditText) code.findViewById(R.id.vet_code)).setText(AppTestSupport.smsCode(phone));

        LoginSetSexActivity sex = follow(code, LoginSetSexActivity.class);
        // The gender assert at the end expects 0 after btn_female.
        sex.findViewById(R.id.btn_female).performClick();
        ((EditText) sex.findViewById(R.id.et_name)).setText("小雨");
        sex.findViewById(R.id.tv_time).performClick();
        // The entry is reached by position in the latest dialog: the first child of its content
        // view, then that view's first child, then the second child of that.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        sex.findViewById(R.id.iv_avatar).performClick();
        // Tapping the avatar starts an activity for a result; the test takes that intent and
        // answers it itself.
        Intent gallery = shadowOf(sex).getNextStartedActivityForResult().intent;
        File avatar = File.createTempFile("avatar", ".png");
        // The file holds only the first four bytes of a PNG header, not a full image.
        Files.write(avatar.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setCutPath(avatar.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The picked file comes back under "extra_result_media" as a one-item LocalMedia list
        // whose cut path is the temp file.
        shadowOf(sex).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", picked));
        Button confirm = sex.findViewById(R.id.btn_confirm);
        // Confirm becoming enabled is what marks the avatar upload as done.
        waitUntil("avatar uploaded", confirm::isEnabled);
        confirm.performClick();

        // The main screen's start is only peeked at and not followed; the component's class name
        // must match MainActivity.
        waitUntil("main screen started", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        // Gender and name are read back from the server, not from the screen.
        TUser self = await(SelfRepository.getInstance().getSelfUserInfoFromServer());
        assertEquals(0, self.getGender());
        assertEquals("小雨", self.getNickName());
        assertEquals(phone, await(SelfRepository.getInstance().getSelfInfoFromServer()).getPhone());
    }
}
