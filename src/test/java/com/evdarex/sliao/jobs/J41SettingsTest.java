/*
 * Walks the settings reachable from the mine tab. About-us is opened and checked. From the
 * settings screen, the test sets a first login password, changes it, and proves the new one logs
 * in. It then edits the voice chat price and checks both the returned label and the server value.
 * Finally it picks a voice card type, which must reach the voice SDK's sound card setting. The
 * phone number is kept so the masked display and the final login can be checked against it.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.VoiceSDKAgora;
import com.evdarex.sliao.ui.common.CommonModifyActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.AboutUsActivity;
import com.evdarex.sliao.ui.mine.AccountSettingsActivity;
import com.evdarex.sliao.ui.mine.ModifyPwdActivity;
import com.evdarex.sliao.ui.mine.RechargeSettingActivity;
import com.evdarex.sliao.ui.mine.SetPwdActivity;
import com.evdarex.sliao.ui.mine.SettingActivity;
import com.evdarex.sliao.ui.mine.VoiceCardSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J41SettingsTest {
    @Test
    public void aboutUsPasswordsVoicePriceAndVoiceCardFromTheMineTab() {
        String phone = AppTestSupport.newPhone();
        MainActivity main = AppTestSupport.launchLoggedIn(phone, 1);
        main.findViewById(R.id.cl_mine).performClick();
        AppTestSupport.waitUntil("mine tab", () -> main.findViewById(R.id.ll_about_us) != null);
        main.findViewById(R.id.ll_about_us).performClick();
        AboutUsActivity about = AppTestSupport.follow(main, AboutUsActivity.class);
        // About-us shows its privacy policy entry at once, so no wait is needed.
        assertTrue(AppTestSupport.showsText(about.getWindow().getDecorView(), "隐私政策"));
        // The settings button lives on the main activity's mine tab, so it is clicked there.
        main.findViewById(R.id.btn_setting).performClick();
        SettingActivity setting = AppTestSupport.follow(main, SettingActivity.class);

        setting.findViewById(R.id.ll_account).performClick();
        AccountSettingsActivity account = AppTestSupport.follow(setting, AccountSettingsActivity.class);
        TextView pwdState = account.findViewById(R.id.tv_pwd_set);
        // The phone shows its first three digits, four asterisks, then everything from index 7.
        // For an 11-digit number such as "13912345678" that gives "139****5678". An account
        // without a password shows "未设置".
        AppTestSupport.waitUntil("account shown", () -> ((TextView) account.findViewById(R.id.tv_phone)).getText().toString()
                .equals(phone.substring(0, 3) + "****" + phone.substring(7)) && pwdState.getText().toString().equals("未设置"));
        account.findViewById(R.id.ll_login_pwd).performClick();
        SetPwdActivity set = AppTestSupport.follow(account, SetPwdActivity.class);
        ((EditText) set.findViewById(R.id.et_set_pwd)).setText("abc123");
        ((EditText) set.findViewById(R.id.et_confirm_pwd)).setText("abc123");
        set.findViewById(R.id.btn_confirm).performClick();
        // Once the password is set, the set-password screen finishes and the state label is
        // cleared, so both are awaited.
        AppTestSupport.waitUntil("password set", () -> set.isFinishing() && pwdState.getText().length() == 0);
        // With a password now present, the same row opens the modify-password screen instead of
        // the set-password one.
        AppTestSupport.tapAgain(account.findViewById(R.id.ll_login_pwd));
        ModifyPwdActivity modify = AppTestSupport.follow(account, ModifyPwdActivity.class);
        ((EditText) modify.findViewById(R.id.et_oldpwd)).setText("abc123");
        ((EditText) modify.findViewById(R.id.et_newpwd)).setText("xyz789");
        ((EditText) modify.findViewById(R.id.et_confirm_newpwd)).setText("xyz789");
        modify.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitUntil("password changed", modify::isFinishing);
        // Logging in with the new password through the verify repository must succeed, which shows
        // the change reached the server.
        assertTrue(AppTestSupport.await(VerifyRepository.getInstance().loginByPhone(phone, "xyz789")));

        setting.findViewById(R.id.ll_charge_setting).performClick();
        RechargeSettingActivity prices = AppTestSupport.follow(setting, RechargeSettingActivity.class);
        TextView voice = prices.findViewById(R.id.tv_voice_price);
        // The voice price is displayed as the number followed by "金币/分钟", and 20 is the starting
        // value.
        AppTestSupport.waitUntil("prices", () -> voice.getText().toString().equals("20金币/分钟"));
        prices.findViewById(R.id.ll_voice_price).performClick();
        CommonModifyActivity edit = AppTestSupport.follow(prices, CommonModifyActivity.class);
        ((EditText) edit.findViewById(R.id.et_modify_name)).setText("30");
        edit.findViewById(R.id.tv_save).performClick();
        AppTestSupport.waitUntil("price saved", edit::isFinishing);
        // returnResult hands the edit screen's result back to the price screen, and the label is
        // expected to read 30 right after, with no wait.
        AppTestSupport.returnResult(prices, edit);
        assertEquals("30金币/分钟", voice.getText().toString());
        // The server's chat settings must hold the same 30 as the label.
        assertEquals(30, AppTestSupport.await(MoLiaoRepository.getInstance().getChatSettingInfo()).getVoice().getPrice());

        setting.findViewById(R.id.ll_voice_card).performClick();
        VoiceCardSettingActivity card = AppTestSupport.follow(setting, VoiceCardSettingActivity.class);
        card.findViewById(R.id.rb_phone_voice_card).performClick();
        card.findViewById(R.id.btn_confirm).performClick();
        // Confirming finishes the card screen at once, so isFinishing is checked without waiting.
        assertTrue(card.isFinishing());
        // The phone voice card radio button must set
        // SOUND_CARD_TYPE_PHONE_WITH_EXTERNAL_SOUND_CARD on the VoiceSDKAgora instance held by
        // DataCenter.
        assertEquals(VoiceSDKAgora.SOUND_CARD_TYPE_PHONE_WITH_EXTERNAL_SOUND_CARD, ((VoiceSDKAgora) DataCenter.getInstance().getVoiceSDK()).getSoundCardType());
    }
}
