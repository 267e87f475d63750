/*
 * Starts at the splash screen and walks the app with real touch events sent through each window,
 * checking that the login controls, the main screen's startup dialogs, the tab pages and the room
 * screen show up and respond. shows waits for each view to get a size, scrolls it into view and
 * asserts its bounds lie inside the root view. touch runs shows first, then sends a down and up
 * pair at the view's centre and asserts the view reported a click. page and dialog find the
 * fragment view or dialog handed to these checks. The main looper is advanced by hand, so posted
 * work runs only when these helpers idle it.
 */
package com.evdarex.sliao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.fragment.app.Fragment;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.mine.MineFragment;
import com.evdarex.sliao.ui.party.PartyFragment;
import com.evdarex.sliao.ui.party.RoomChatFragment;
import com.evdarex.sliao.ui.room.BaseRoomActivity;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginForgetPasswordActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Walks from the launcher by touch on a 360 by 740 dp phone, as drawn by native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    @Test
    public void controlsWithinThreeTouchesOfTheStartAreOnScreenAndTakeTouches() {
        // The login screen is reached by following the splash activity rather than being built
        // directly, so the launcher's own routing is exercised.
        LoginActivity login = AppTestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        View root = login.getWindow().getDecorView();
        shows(root, R.id.et_login_phone, R.id.et_login_password, R.id.ibtn_login_password_visible, R.id.btn_login);
        // The forget-password screen is only followed here; root still points at the login window,
        // so the next touches land on the login screen's own cards.
        touch(root, R.id.btn_forget_password);
        AppTestSupport.follow(login, LoginForgetPasswordActivity.class);
        // Switching to code login and back to password login checks the key controls of both cards
        // in the same window.
        touch(root, R.id.tv_verify_login);
        shows(root, R.id.et_very_phone, R.id.btn_get_verify_code);
        touch(root, R.id.tv_password_login);
        shows(root, R.id.btn_login);

        MainActivity main = AppTestSupport.launchLoggedIn(AppTestSupport.newPhone(), 1);
        // The startup dialogs are taken in this order: teen, sign-in, today's recommendation,
        // first recharge bag. Each is closed by a touch or cancelled before the next one is looked
        // up.
        touch(dialog(main, "teen").getWindow().getDecorView(), R.id.tv_i_know);
        Dialog sign = dialog(main, "sign_in");
        shows(sign.getWindow().getDecorView(), R.id.rv_sign_day, R.id.btn_sign);
        // Cancelling closes the sign-in dialog without btn_sign ever being pressed.
        sign.cancel();
        touch(dialog(main, "today_user_recommend").getWindow().getDecorView(), R.id.ll_close);
        Dialog recharge = dialog(main, "first_recharge_bag");
        shows(recharge.getWindow().getDecorView(), R.id.btn_confirm);
        recharge.cancel();

        // From here root is the main window, so tab bar touches are dispatched through it.
        root = main.getWindow().getDecorView();
        touch(root, R.id.cl_party);
        shows(page(main, PartyFragment.class), R.id.cl_hot, R.id.cl_club);
        // RoomChatFragment is checked while the party tab is showing, alongside PartyFragment's
        // own controls.
        shows(page(main, RoomChatFragment.class), R.id.ibtn_rank, R.id.ibtn_my_room, R.id.rv_hot_room);
        touch(root, R.id.cl_message);
        shows(page(main, MessageFragment.class), R.id.cl_notice, R.id.cl_fans, R.id.cl_conversation);
        touch(root, R.id.cl_mine);
        shows(page(main, MineFragment.class), R.id.ll_fans, R.id.ll_follow, R.id.ll_my_wallet, R.id.btn_setting);
        // The touch is scoped to the Mine page, but its root is still the main window, so window
        // hit testing decides what receives it.
        touch(page(main, MineFragment.class), R.id.fl_user_info);
        AppTestSupport.follow(main, UserHomeActivity.class);

        // Certification is awaited and the audio permission granted on the shadow application
        // before the my-room button is touched, so the room is entered with both already in place.
        AppTestSupport.await(SelfRepository.getInstance().certify("张三", "11010519491231002X"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The walk was left on the Mine tab, so the party tab is selected again before its nested
        // page is used.
        touch(root, R.id.cl_party);
        touch(page(main, RoomChatFragment.class), R.id.ibtn_my_room);
        RoomActivity room = AppTestSupport.follow(main, RoomActivity.class);
        root = room.getWindow().getDecorView();
        shows(root, R.id.tv_send_text, R.id.iv_mic, R.id.iv_expression, R.id.iv_more);
        touch(root, R.id.iv_gift);
        // The gift dialog's tag is built from BaseRoomActivity's name plus "_room_gift", not from
        // RoomActivity's name.
        shows(AppTestSupport.dialog(room, BaseRoomActivity.class.getName() + "_room_gift").getWindow().getDecorView(), R.id.btn_gift_item, R.id.ll_send_gift);
    }

    /** The view of the resumed fragment of this type, once the tab's pager has settled on it. */
    private static View page(MainActivity main, Class<? extends Fragment> type) {
        // One second of looper time is let pass so that pending pager and fragment work runs
        // before the polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View[] page = new View[1];
        // All fragments of main are scanned on each poll, and the last resumed instance of the
        // type wins. The wait ends once a match has a non-null view.
        AppTestSupport.waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : AppTestSupport.fragments(main)) {
                if (type.isInstance(f) && f.isResumed()) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /**
     * The tag is MainActivity's full class name, an underscore and the short name, e.g.
     * "com.evdarex.sliao.ui.main.MainActivity_teen".
     */
    private static Dialog dialog(MainActivity main, String name) {
        return AppTestSupport.dialog(main, MainActivity.class.getName() + "_" + name);
    }

    /**
     * Fails unless each view is shown, has a size and lies wholly within its window, once scrolled to as a user does.
     * A view that fills from a load (the sign-in days) is given the time that the load takes.
     */
    private static void shows(View scope, int... ids) {
        // Bounds are checked against the root view, so a scope inside a fragment is still measured
        // against the whole window.
        View root = scope.getRootView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : ids) {
            String name = root.getResources().getResourceEntryName(id);
            // Each poll moves the looper on 20 ms before looking again, so animations and posted
            // loads advance between checks.
            AppTestSupport.waitUntil(name + " shown with a size", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                View shown = scope.findViewById(id);
                return shown != null && shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0;
            });
            View view = scope.findViewById(id);
            assertTrue(name + " shown", view != null && view.isShown());
            // With immediate set to true, ancestors are asked to scroll the view's own bounds into
            // view at once, before its position is read.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(name + " has a size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
            // For example, with a root 1080 pixels wide, a view at x 1000 that is 100 wide ends at
            // 1100 and fails.
            assertTrue(name + " on screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        }
    }

    /** Touches the middle of the view through its window, as a finger does; fails unless the touch clicks that view. */
    private static void touch(View scope, int id) {
        // Running shows first puts the view on screen and scrolled into place before its centre is
        // taken.
        shows(scope, id);
        View root = scope.getRootView();
        View view = scope.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For example, a 200 by 60 view at (40, 100) is touched at (140, 130).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        boolean[] reached = new boolean[1];
        View.AccessibilityDelegate delegate = view.getAccessibilityDelegate();
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                reached[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
            }
        });
        // Both events go to the root rather than the view, so the window's hit testing picks the
        // target. The up event comes 50 ms after the down event, which keeps it a tap and not a
        // long press.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click that a view runs on ACTION_UP is posted to the looper, so idling is needed
        // before the flag can be set.
        shadowOf(Looper.getMainLooper()).idle();
        view.setAccessibilityDelegate(delegate);
        assertTrue(root.getResources().getResourceEntryName(id) + " reached by the touch", reached[0]);
    }
}
