package com.evdarex.uikit.util;

import android.content.res.Resources;

public class SizeUtils {

    /**
     * Rounds to the nearest pixel. Example: 12.67 dp at density 3 gives 38 px.
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
