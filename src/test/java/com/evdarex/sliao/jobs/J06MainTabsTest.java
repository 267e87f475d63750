/*
 * Drives the logged-in main screen end to end under Robolectric. It closes the startup dialogs in
 * the order they appear and signs in for the day. It then records what the notice bar plays after
 * a club is created through the repository, and checks that tapping the bottom tabs moves the
 * pager. Dialogs are found by fragment tag, and every wait polls UI or repository state instead of
 * sleeping.
 */
package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.MineFragment;
import com.evdarex.sliao.ui.mine.RechargeActivity;
import com.evdarex.sliao.ui.party.RoomChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J06MainTabsTest {
    @Test
    public void mainWalksItsDialogsPlaysAnnouncementsAndSwitchesTabs() {
        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1);
        // The teen dialog comes first, and the sign-in dialog is only looked for after it is
        // closed, so this order matters.
        dialog(main, "teen").findViewById(R.id.tv_i_know).performClick();

        Dialog sign = dialog(main, "sign_in");
        // All seven day cells must be bound before the sign button is pressed.
        AppTestSupport.waitUntil("sign days listed", () -> ((RecyclerView) sign.findViewById(R.id.rv_sign_day)).getAdapter().getItemCount() == 7);
        View button = sign.findViewById(R.id.btn_sign);
        button.performClick();
        // The button turning disabled marks the sign-in reply; the flag is then read back through
        // the repository to confirm today is signed.
        AppTestSupport.waitUntil("signed in", () -> !button.isEnabled());
        assertTrue(AppTestSupport.await(SelfRepository.getInstance().getSignInfo()).isTodaySigned());
        sign.cancel();
        dialog(main, "today_user_recommend").findViewById(R.id.ll_close).performClick();
        dialog(main, "first_recharge_bag").findViewById(R.id.btn_confirm).performClick();
        // The first-recharge confirm button is expected to start RechargeActivity.
        AppTestSupport.follow(main, RechargeActivity.class);

        // Each view added to the notice's content frame counts as one played announcement, and its
        // text is appended with a newline so the buffer can be searched later.
        StringBuilder played = new StringBuilder();
        ((ViewGroup) main.findViewById(R.id.acv_notice).findViewById(R.id.fl_content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                played.append(((TextView) child).getText()).append('\n');
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The nanoTime suffix (modulo 100000, so five digits at most) keeps the club name distinct
        // between runs, so the announcement match finds only this club.
        String club = "俱乐部" + System.nanoTime() % 100000;
        AppTestSupport.await(VoiceRepository.getInstance().createClub(club, null, "", 0, 0, 20, 0, ""));
        AppTestSupport.waitUntil("club announcement played", () -> played.indexOf(club) >= 0);

        ViewPager2 pager = main.findViewById(R.id.vp_main);
        main.findViewById(R.id.cl_mine).performClick();
        AppTestSupport.waitUntil("mine tab", () -> resumed(main, MineFragment.class));
        // Tab positions are fixed: mine is pager page 3, and party is page 1.
        assertEquals(3, pager.getCurrentItem());
        main.findViewById(R.id.cl_party).performClick();
        AppTestSupport.waitUntil("rooms tab", () -> resumed(main, RoomChatFragment.class));
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * MainActivity's dialog fragments are tagged with its class name, an underscore and a short
     * name. This waits until the fragment exists and its dialog is showing, then returns that
     * dialog.
     */
    private static Dialog dialog(MainActivity main, String name) {
        String tag = MainActivity.class.getName() + "_" + name;
        AppTestSupport.waitUntil(name + " dialog", () -> {
            DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * True when any attached fragment of the given type is resumed. It is used alongside the pager
     * index to know the tab's page has actually opened.
     */
    private static boolean resumed(MainActivity main, Class<? extends Fragment> type) {
        return AppTestSupport.fragments(main).stream().anyMatch(f -> type.isInstance(f) && f.isResumed());
    }
}
