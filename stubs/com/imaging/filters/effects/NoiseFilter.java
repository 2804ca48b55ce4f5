/*
 * Replacement for the image filter library that filters/BitmapFilters calls, which no registry
 * serves: noise: each channel gets a random offset of up to 25 either way.
 */
package com.imaging.filters.effects;

import java.util.Random;

public class NoiseFilter {
    private static final int AMOUNT = 25;
    private final Random random = new Random();

    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int[] c = new int[3];
            for (int k = 0; k < 3; k++) {
                c[k] = Pixels.channel(pixels[i], 16 - 8 * k) + random.nextInt(2 * AMOUNT + 1) - AMOUNT;
            }
            out[i] = Pixels.argb(Pixels.channel(pixels[i], 24), c[0], c[1], c[2]);
        }
        return out;
    }
}
