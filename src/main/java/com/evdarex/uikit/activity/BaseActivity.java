package com.evdarex.uikit.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evdarex.uikit.UIKit;
import com.evdarex.uikit.util.KeyboardUtils;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of every screen. onCreate runs the hooks in this order: initBeforeView (read the intent),
 * the window background from getBackgroundDrawableResource, the layout from getLayoutId, the
 * status bar (transparent, with the view from getStatusBarId sized to its height), then
 * onViewCreated. onDestroy runs onDestroyView first.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private boolean isViewCreated = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A screen restored after its process was killed has lost what the start activity set
        // up, so it goes back to the start activity, without restoring its fragments.
        boolean isRestart = savedInstanceState != null && !UIKit.getInstance().isStartActivityLaunched();
        super.onCreate(isRestart ? null : savedInstanceState);
        if (isRestart) {
            UIKit.getInstance().switchToStartActivity(this);
            finish();
            return;
        }

        initBeforeView(savedInstanceState);
        int backgroundResId = getBackgroundDrawableResource();
        if (backgroundResId != 0) {
            getWindow().setBackgroundDrawableResource(backgroundResId);
        }
        setContentView(getLayoutId());
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        int statusBarId = getStatusBarId();
        if (statusBarId != 0) {
            ImmersionBar.setStatusBarView(this, findViewById(statusBarId));
        }
        isViewCreated = true;
        onViewCreated(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (isViewCreated) {
            isViewCreated = false;
            onDestroyView();
        }
        super.onDestroy();
    }

    /**
     * A touch outside the focused EditText hides the soft keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (KeyboardUtils.isShouldHideKeyboard(focus, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Dark status bar text (the default) suits light screens; false gives light text.
     */
    protected void setStatusBarDark(boolean isDark) {
        ImmersionBar.with(this).statusBarDarkFont(isDark).init();
    }

    protected void initBeforeView(@Nullable Bundle savedInstanceState) {

    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * The view standing in for the status bar, or 0 for none.
     */
    @IdRes
    protected int getStatusBarId() {
        return 0;
    }

    /**
     * The window background, or 0 to keep the theme's.
     */
    @DrawableRes
    protected int getBackgroundDrawableResource() {
        return 0;
    }

    protected void onViewCreated(@Nullable Bundle savedInstanceState) {

    }

    protected void onDestroyView() {

    }
}
