package com.evdarex.sliao.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ImageViewUtil {

    /**
     * Filter 3 shows the image in grey; any other value clears the filter.
     */
    public static void setImageFilter(ImageView imageView, int filter) {
        if (filter == 3) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            imageView.clearColorFilter();
        }
    }
}
