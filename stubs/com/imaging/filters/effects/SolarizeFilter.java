/*
 * Replacement for the image filter library that filters/BitmapFilters calls, which no registry
 * serves: solarization: channel values above the middle are inverted.
 */
package com.imaging.filters.effects;

public class SolarizeFilter {
    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int[] c = new int[3];
            for (int k = 0; k < 3; k++) {
                int v = Pixels.channel(pixels[i], 16 - 8 * k);
                c[k] = v > 127 ? 255 - v : v;
            }
            out[i] = Pixels.argb(Pixels.channel(pixels[i], 24), c[0], c[1], c[2]);
        }
        return out;
    }
}
