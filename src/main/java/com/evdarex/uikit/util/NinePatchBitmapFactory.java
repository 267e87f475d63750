package com.evdarex.uikit.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.blankj.utilcode.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Makes a NinePatchDrawable from a plain bitmap, as a nine-patch image would have it compiled.
 */
public class NinePatchBitmapFactory {
    private static final int NO_COLOR = 0x00000001;

    /**
     * The four values are the fixed edges in px, measured from each side; what lies between them
     * stretches. Example: a 40 x 41 bitmap with 20, 19, 20, 19 stretches the row at y 20 and the
     * columns at x 19 and 20. The drawable has no padding of its own, so the view keeps its own.
     */
    public static NinePatchDrawable createNinePatchDrawable(Bitmap bitmap, int top, int left, int bottom, int right) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int xStart = clamp(left, 0, width - 1);
        int xEnd = clamp(width - right, xStart + 1, width);
        int yStart = clamp(top, 0, height - 1);
        int yEnd = clamp(height - bottom, yStart + 1, height);

        ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        // was deserialized, x divs, y divs, colours
        buffer.put((byte) 0x01);
        buffer.put((byte) 0x02);
        buffer.put((byte) 0x02);
        buffer.put((byte) 0x09);
        // offsets of the x and y divs, unused once deserialized
        buffer.putInt(0);
        buffer.putInt(0);
        // padding: left, right, top, bottom
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        // offset of the colours, unused
        buffer.putInt(0);
        buffer.putInt(xStart);
        buffer.putInt(xEnd);
        buffer.putInt(yStart);
        buffer.putInt(yEnd);
        for (int i = 0; i < 9; i++) {
            buffer.putInt(NO_COLOR);
        }
        return new NinePatchDrawable(Utils.getApp().getResources(), bitmap, buffer.array(), new Rect(), null);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
