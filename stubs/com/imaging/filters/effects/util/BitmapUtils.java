/*
 * Replacement for the image filter library that filters/BitmapFilters calls, which no registry
 * serves: the bitmap helper.
 */
package com.imaging.filters.effects.util;

import android.graphics.Bitmap;

public class BitmapUtils {
    /** The bitmap's ARGB pixels, row by row. */
    public static int[] toIntArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
