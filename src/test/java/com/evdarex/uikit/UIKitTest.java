/*
 * Unit tests for the UI kit, run on a bare Application. One checks the order in which BaseActivity
 * calls its subclass hooks. One checks that LoadingManager moves its single loading view to
 * whichever activity comes to the front, and removes it only once every show has been matched by a
 * hide. One checks that ThrottleClickListener lets through only one click per view within its
 * interval.
 */
package com.evdarex.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UIKitTest {
    /**
     * Records each BaseActivity hook it receives, in call order, so a test can compare the
     * sequence.
     */
    public static class HookActivity extends BaseActivity {
        final List<String> mCalls = new ArrayList<>();

        @Override
        protected void initBeforeView(Bundle savedInstanceState) {
            mCalls.add("initBeforeView");
        }

        @Override
        protected int getLayoutId() {
            mCalls.add("getLayoutId");
            // simple_list_item_1 is a framework layout whose root is a TextView with id text1.
            // Finding text1 therefore proves the layout was set before onViewCreated ran.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void onViewCreated(Bundle savedInstanceState) {
            mCalls.add("onViewCreated:" + (findViewById(android.R.id.text1) != null));
        }

        @Override
        protected void onDestroyView() {
            mCalls.add("onDestroyView");
        }
    }

    /**
     * A second subclass gives the loading test a distinct activity to bring to the front.
     */
    public static class OtherActivity extends HookActivity {
    }

    @Test
    public void baseActivityRunsItsHooksInOrder() {
        ActivityController<HookActivity> controller = Robolectric.buildActivity(HookActivity.class).setup();
        HookActivity activity = controller.get();
        controller.destroy();
        // setup runs create through resume, and destroy triggers onDestroyView, giving the four
        // calls in this order.
        assertEquals(List.of("initBeforeView", "getLayoutId", "onViewCreated:true", "onDestroyView"), activity.mCalls);
    }

    @Test
    public void loadingFollowsTheFrontActivityUntilEveryShowIsHidden() {
        Application app = RuntimeEnvironment.getApplication();
        LoadingManager loading = LoadingManager.getInstance();
        // LoadingManager is a lifecycle callback, which is how it learns which activity is in
        // front. It is unregistered at the end because the instance is shared across the process.
        app.registerActivityLifecycleCallbacks(loading);
        HookActivity first = Robolectric.buildActivity(HookActivity.class).setup().get();
        loading.showLoading();
        loading.showLoading();
        ViewGroup firstContent = first.findViewById(android.R.id.content);
        // Content holds the layout's TextView plus one loading view, because two shows add the
        // view only once.
        assertEquals(2, firstContent.getChildCount());

        OtherActivity second = Robolectric.buildActivity(OtherActivity.class).setup().get();
        ViewGroup secondContent = second.findViewById(android.R.id.content);
        // Resuming the second activity takes the loading view out of the first one's content, back
        // to one child, and adds it to the second at index 1.
        assertEquals(1, firstContent.getChildCount());
        View shown = secondContent.getChildAt(1);
        assertNotNull(shown);

        loading.hideLoading();
        // With two shows outstanding, one hide keeps the view attached.
        assertSame(secondContent, shown.getParent());
        loading.hideLoading();
        // The second hide balances the shows and detaches the view.
        assertNull(shown.getParent());
        // A hide with no show outstanding does not drive the count below zero: the next single
        // show adds the view and a single hide removes it again.
        loading.hideLoading();
        loading.showLoading();
        assertEquals(2, secondContent.getChildCount());
        loading.hideLoading();
        assertEquals(1, secondContent.getChildCount());
        app.unregisterActivityLifecycleCallbacks(loading);
    }

    @Test
    public void throttledClicksPassOncePerInterval() throws Exception {
        int[] clicks = {0};
        // The interval is 200 ms, and each click that passes increments the counter.
        ThrottleClickListener listener = new ThrottleClickListener() {
            @Override
            public int getThrottleTime() {
                return 200;
            }

            @Override
            public void onThrottleClick(View v) {
                clicks[0]++;
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        View other = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(listener);
        // The same listener instance serves both views.
        other.setOnClickListener(listener);
        view.performClick();
        view.performClick();
        other.performClick();
        // The second click on view comes within 200 ms and is dropped, but the click on other
        // still passes, so a recent click on one view does not hold back another.
        assertEquals(2, clicks[0]);
        Thread.sleep(250);
        view.performClick();
        // After 250 ms, more than the 200 ms interval, the same view passes again.
        assertEquals(3, clicks[0]);
    }
}
