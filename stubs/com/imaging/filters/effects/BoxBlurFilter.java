/*
 * Replacement for the image filter library that filters/BitmapFilters calls, which no registry
 * serves: a box blur, each pixel the mean of its 3x3 neighbourhood.
 */
package com.imaging.filters.effects;

public class BoxBlurFilter {
    public int[] filter(int[] pixels, int width, int height) {
        return Pixels.convolve(pixels, width, height, new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1}, 9);
    }
}
