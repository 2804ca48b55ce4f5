/*
 * Replacement for the image filter library that filters/BitmapFilters calls, which no registry
 * serves: a threshold: pixels whose luminance reaches the threshold turn white, the others
 * black.
 */
package com.imaging.filters.effects;

public class ThresholdFilter {
    private float threshold = 127f;

    public void setThreshold(float threshold) { this.threshold = threshold; }

    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int v = Pixels.luminance(pixels[i]) >= threshold ? 255 : 0;
            out[i] = Pixels.argb(Pixels.channel(pixels[i], 24), v, v, v);
        }
        return out;
    }
}
