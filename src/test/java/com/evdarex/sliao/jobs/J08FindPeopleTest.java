/*
 * Follows a user from the newcomers list on the home screen, then applies the certified-only
 * filter. Another account is created through the API with a unique nickname, and the newcomers
 * fragment is located by its arguments. The follow is confirmed both by the list's new text and by
 * the other account's fan count. The filter screen returns its result to the main activity, after
 * which the uncertified newcomer must drop out of the list.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.home.HomeRecommendCityFragment;
import com.evdarex.sliao.ui.home.RoomUserScreenActivity;
import com.evdarex.sliao.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J08FindPeopleTest {
    @Test
    public void newcomersListFollowsAUserAndTheCertifiedFilterHidesIt() {
        String nick = "新人" + System.nanoTime() % 100000;
        String other = AppTestSupport.apiLogin(AppTestSupport.newPhone());
        // Sets the gender and a unique nickname so the newcomer's row can be found by text.
        AppTestSupport.apiPost(other, "/api/user/mine/updateUserInfo", "gender", 1, "nickname", nick);
        long otherId = AppTestSupport.apiPost(other, "/api/user/mine/userInfo").get("userId").getAsLong();
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 0);

        main.findViewById(R.id.tv_new_user).performClick();
        // Several fragments share this class; the newcomers one is the instance whose flag
        // argument is 2.
        AppTestSupport.waitUntil("newcomers page", () -> newcomers(main) != null && newcomers(main).isResumed());
        RecyclerView list = newcomers(main).requireView().findViewById(R.id.rv_user);
        View row = AppTestSupport.rowWithText(list, nick);
        View follow = row.findViewById(R.id.btn_focus_user);
        follow.performClick();
        // After a follow, the list shows the private-letter label, and its appearance is the
        // signal that the follow went through.
        AppTestSupport.waitUntil("followed", () -> AppTestSupport.showsText(list, main.getString(R.string.app_home_private_letter)));
        // The freshly made account has exactly one fan after this follow.
        assertEquals(1, AppTestSupport.apiPost(other, "/api/user/follow/focusInfo", "userId", otherId).get("fansNum").getAsInt());

        main.findViewById(R.id.ibtn_search).performClick();
        RoomUserScreenActivity screen = AppTestSupport.follow(main, RoomUserScreenActivity.class);
        screen.findViewById(R.id.ll_user_authentication).performClick();
        // The certification picker dialog is tagged with the screen's class name plus a suffix.
        String tag = RoomUserScreenActivity.class.getName() + "_is_authentication";
        AppTestSupport.waitUntil("certified choice", () -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Dialog choice = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        choice.findViewById(R.id.btn_title1).performClick();
        screen.findViewById(R.id.btn_confirm).performClick();
        // Delivers the filter screen's result back to main, so the list reloads with the filter
        // applied.
        AppTestSupport.returnResult(main, screen);
        AppTestSupport.waitUntil("uncertified newcomer filtered out", () -> !AppTestSupport.showsText(list, nick));
    }

    private static HomeRecommendCityFragment newcomers(MainActivity main) {
        for (Fragment f : AppTestSupport.fragments(main)) {
            // Returns the first attached HomeRecommendCityFragment whose flag argument is 2, or
            // null when none is attached yet.
            if (f instanceof HomeRecommendCityFragment && f.requireArguments().getInt(HomeRecommendCityFragment.class.getName() + "_flag") == 2) {
                return (HomeRecommendCityFragment) f;
            }
        }
        return null;
    }
}
