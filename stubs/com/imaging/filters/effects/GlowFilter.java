/*
 * Replacement for the image filter library that filters/BitmapFilters calls, which no registry
 * serves: a glow: a blurred copy, scaled by the amount, is added to the image.
 */
package com.imaging.filters.effects;

public class GlowFilter {
    private float amount;

    public void setAmount(float amount) { this.amount = amount; }

    public int[] filter(int[] pixels, int width, int height) {
        int[] blur = new BoxBlurFilter().filter(new BoxBlurFilter().filter(pixels, width, height), width, height);
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int[] c = new int[3];
            for (int k = 0; k < 3; k++) {
                int shift = 16 - 8 * k;
                c[k] = Pixels.channel(pixels[i], shift) + Math.round(Pixels.channel(blur[i], shift) * amount);
            }
            out[i] = Pixels.argb(Pixels.channel(pixels[i], 24), c[0], c[1], c[2]);
        }
        return out;
    }
}
