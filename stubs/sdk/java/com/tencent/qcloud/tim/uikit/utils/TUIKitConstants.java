// Stand-in for TUIKit's TUIKitConstants: the highlight markup of chat tips.
package com.tencent.qcloud.tim.uikit.utils;

import android.text.TextUtils;

public class TUIKitConstants {
    private static final String HIGHLIGHT_COLOR = "#FF8A3D";

    /**
     * The text escaped and coloured as HTML, for Html.fromHtml.
     */
    public static String covert2HTMLString(String text) {
        return "<font color=\"" + HIGHLIGHT_COLOR + "\">" + TextUtils.htmlEncode(text == null ? "" : text) + "</font>";
    }
}
