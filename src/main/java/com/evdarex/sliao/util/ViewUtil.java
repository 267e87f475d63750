/*
 * Change a view's layout params in place and set them back so a new layout is requested; other
 * helpers wait for a layout pass before reading sizes. The margin helpers convert dp to px with
 * SizeUtils and need MarginLayoutParams, or the cast throws.
 */
package com.evdarex.sliao.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.evdarex.uikit.util.SizeUtils;

public class ViewUtil {

    public static void setViewMarginStartInDP(View view, float value) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Start and end margins follow layout direction, so in right-to-left layouts start is the
        // right side.
        params.setMarginStart(SizeUtils.dp2px(value));
        view.setLayoutParams(params);
    }

    public static void setViewMarginEndInDP(View view, float value) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMarginEnd(SizeUtils.dp2px(value));
        view.setLayoutParams(params);
    }

    public static void setViewMarginTopInDP(View view, float value) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = SizeUtils.dp2px(value);
        view.setLayoutParams(params);
    }

    public static void setViewMarginBottomInDP(View view, float value) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = SizeUtils.dp2px(value);
        view.setLayoutParams(params);
    }

    /**
     * Height in px.
     */
    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Sizes a frame drawn around an avatar to the avatar's size times ratio, once the avatar is
     * laid out.
     */
    public static void setFrameParam(View avatar, View frame, float ratio) {
        // post waits for the pending layout so the avatar has a real size; e.g. a 100 px avatar
        // with ratio 1.2 gives a 120 px frame, fractions truncated.
        avatar.post(() -> {
            ViewGroup.LayoutParams params = frame.getLayoutParams();
            params.width = (int) (avatar.getWidth() * ratio);
            params.height = (int) (avatar.getHeight() * ratio);
            frame.setLayoutParams(params);
        });
    }

    /**
     * Places the pivot at the given fractions of the view's size, following later size changes.
     */
    public static void setViewPivotRatio(View view, float ratioX, float ratioY) {
        // The listener stays registered, and each call adds another one.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // E.g. a width of 200 px with ratioX 0.5 puts the pivot at 100 px.
            v.setPivotX((right - left) * ratioX);
            v.setPivotY((bottom - top) * ratioY);
        });
    }

    /**
     * Widens the view's touch area by the given dp on every side.
     */
    public static void expandViewTouchDelegate(View view, int dp) {
        // The parent must be a View; it holds a single TouchDelegate, so a later call for a
        // sibling replaces this one.
        View parent = (View) view.getParent();
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            int size = SizeUtils.dp2px(dp);
            // A negative inset grows the rectangle: a 40 px hit rect with 10 px per side becomes
            // 60 px.
            bounds.inset(-size, -size);
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }
}
