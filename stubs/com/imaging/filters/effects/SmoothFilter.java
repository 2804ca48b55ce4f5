/*
 * Replacement for the image filter library that filters/BitmapFilters calls, which no registry
 * serves: a smoothing filter, a 3x3 weighted mean that favours the centre.
 */
package com.imaging.filters.effects;

public class SmoothFilter {
    public int[] filter(int[] pixels, int width, int height) {
        return Pixels.convolve(pixels, width, height, new int[]{1, 2, 1, 2, 4, 2, 1, 2, 1}, 16);
    }
}
