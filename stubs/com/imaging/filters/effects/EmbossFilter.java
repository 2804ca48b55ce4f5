/*
 * Replacement for the image filter library that filters/BitmapFilters calls, which no registry
 * serves: an emboss: grey relief from the luminance step between the upper-left and the
 * lower-right neighbour, with the given amount of the original colour kept over it.
 */
package com.imaging.filters.effects;

public class EmbossFilter {
    private float amount;

    public void setAmount(float amount) { this.amount = amount; }

    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                int relief = 128 + Pixels.luminance(Pixels.at(pixels, width, height, x + 1, y + 1))
                        - Pixels.luminance(Pixels.at(pixels, width, height, x - 1, y - 1));
                int[] c = new int[3];
                for (int i = 0; i < 3; i++) {
                    c[i] = Math.round(relief * (1 - amount) + Pixels.channel(p, 16 - 8 * i) * amount);
                }
                out[y * width + x] = Pixels.argb(Pixels.channel(p, 24), c[0], c[1], c[2]);
            }
        }
        return out;
    }
}
