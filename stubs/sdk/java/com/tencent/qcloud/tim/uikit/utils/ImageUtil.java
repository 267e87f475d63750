// Stand-in for TUIKit's ImageUtil: decodes a local image file.
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class ImageUtil {
    /**
     * Null when the path is empty or not a decodable local file.
     */
    public static Bitmap getBitmapFormPath(String path) {
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }
}
