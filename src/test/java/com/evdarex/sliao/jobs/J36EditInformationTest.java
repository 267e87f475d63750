/*
 * Edits profile fields from the user's own home page and checks that they persist. The nickname is
 * changed through its edit screen and checked on the server. The occupation is set through the
 * repository and read back in the same edit screen. Height and weight are chosen from list dialogs
 * and must show again after the edit screen is reopened.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.EditInformationActivity;
import com.evdarex.sliao.ui.mine.ModifyNicknameActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J36EditInformationTest {
    @Test
    public void editsNicknameHeightAndWeightFromTheUserHomeAndKeepsBoth() {
        String phone = newPhone();
        MainActivity main = launchLoggedIn(phone, 1);
        UserHomeActivity home = openOwnHome(main, phone);
        home.findViewById(R.id.ibtn_edit_info).performClick();
        EditInformationActivity edit = follow(home, EditInformationActivity.class);

        edit.findViewById(R.id.ll_nickname).performClick();
        ModifyNicknameActivity modify = follow(edit, ModifyNicknameActivity.class);
        EditText input = modify.findViewById(R.id.et_modify_name);
        // Waiting for a non-empty field lets the screen load the current nickname before the test
        // replaces it.
        waitUntil("nickname loaded", () -> input.getText().length() > 0);
        // The new nickname ends with the phone from index 9, e.g. the last two digits of an
        // eleven-digit number, so names differ between runs.
        input.setText("新昵称" + phone.substring(9));
        modify.findViewById(R.id.tv_header_menu).performClick();
        waitUntil("saved and closed", modify::isFinishing);
        assertEquals("新昵称" + phone.substring(9), await(SelfRepository.getInstance().getSelfUserInfoFromServer()).getNickName());
        // Occupation is set straight through the repository; the occupation row reuses
        // ModifyNicknameActivity, whose field must then show the saved value.
        await(SelfRepository.getInstance().modifySelfUserInfo(null, null, null, null, null, "工程师", null));
        edit.findViewById(R.id.ll_occupation).performClick();
        EditText job = follow(edit, ModifyNicknameActivity.class).findViewById(R.id.et_modify_name);
        waitUntil("the saved occupation", () -> "工程师".contentEquals(job.getText()));

        String height = pick(edit, R.id.ll_height, R.id.tv_height);
        String weight = pick(edit, R.id.ll_weight, R.id.tv_weight);
        // Finishing and reopening the edit screen makes the check below read values loaded again,
        // not the ones just set on screen.
        edit.finish();
        tapAgain(home.findViewById(R.id.ibtn_edit_info));
        EditInformationActivity again = follow(home, EditInformationActivity.class);
        waitUntil("both shown again", () -> height.contentEquals(((TextView) again.findViewById(R.id.tv_height)).getText())
                && weight.contentEquals(((TextView) again.findViewById(R.id.tv_weight)).getText()));
    }

    /** Picks the second entry of a row's list; answers its text once the row shows it. */
    private static String pick(EditInformationActivity edit, int row, int shown) {
        edit.findViewById(row).performClick();
        waitUntil("list dialog", () -> edit.getSupportFragmentManager().findFragmentByTag("user_base_info") != null);
        RecyclerView list = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("user_base_info")).getDialog().findViewById(R.id.rv_list);
        // Both counts must exceed one so that child 1 exists as a bound view before it is read.
        waitUntil("entries listed", () -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1);
        String text = ((TextView) list.getChildAt(1).findViewById(R.id.btn_context)).getText().toString();
        list.getChildAt(1).performClick();
        // Also waiting for the dialog fragment to go keeps the next call from finding this dialog
        // under the same tag.
        waitUntil(text + " shown", () -> text.contentEquals(((TextView) edit.findViewById(shown)).getText())
                && edit.getSupportFragmentManager().findFragmentByTag("user_base_info") == null);
        return text;
    }
}
