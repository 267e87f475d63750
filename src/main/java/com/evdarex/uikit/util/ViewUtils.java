package com.evdarex.uikit.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Sets the height in px through the view's layout params, keeping the rest of them.
     */
    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
