// Stand-in for TUIKit's ScreenUtil: screen size and fitting a picture into it.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The largest width and height with the picture's aspect ratio that fit the container, e.g. a
     * 200x100 picture in a 1080x1920 container gives {1080, 540}.
     */
    public static int[] scaledSize(int containerWidth, int containerHeight, int realWidth, int realHeight) {
        float scale = Math.min((float) containerWidth / realWidth, (float) containerHeight / realHeight);
        return new int[]{Math.round(realWidth * scale), Math.round(realHeight * scale)};
    }
}
