package com.evdarex.uikit.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * 是否应该隐藏键盘
     */
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // True only for an EditText touched outside its on-screen bounds. A touch exactly on
            // an edge counts as outside.
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }
}
