/*
 * Replacement for the image filter library that filters/BitmapFilters calls, which no registry
 * serves: a pixel-grid filter that darkens every fourth row and column, so the image looks
 * made of large pixels.
 */
package com.imaging.filters.effects;

public class PixelFilter {
    private static final int CELL = 4;

    public int apply(int x, int y, int argb) {
        if (x % CELL != CELL - 1 && y % CELL != CELL - 1) {
            return argb;
        }
        return Pixels.argb(Pixels.channel(argb, 24), Pixels.channel(argb, 16) / 2,
                Pixels.channel(argb, 8) / 2, Pixels.channel(argb, 0) / 2);
    }

    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            out[i] = apply(i % width, i / width, pixels[i]);
        }
        return out;
    }
}
