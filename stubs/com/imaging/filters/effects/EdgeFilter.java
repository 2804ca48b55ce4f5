/*
 * Replacement for the image filter library that filters/BitmapFilters calls, which no registry
 * serves: Sobel edge detection; the gradient, in units of 255, is stretched from low
 * (black) to high (white), on the luminance when grayscale, else on each channel.
 */
package com.imaging.filters.effects;

public class EdgeFilter {
    private boolean invert, grayscale;
    private float low, high = 1f;

    public void setInvert(boolean invert) { this.invert = invert; }
    public void setGrayscale(boolean grayscale) { this.grayscale = grayscale; }
    public void setLow(float low) { this.low = low; }
    public void setHigh(float high) { this.high = high; }

    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] rgb = new int[3];
                for (int c = 0; c < 3; c++) {
                    if (grayscale && c > 0) {
                        // the luminance gradient is the same for every channel
                        rgb[c] = rgb[0];
                        continue;
                    }
                    int gx = 0, gy = 0;
                    for (int k = 0; k < 9; k++) {
                        int p = Pixels.at(pixels, width, height, x + k % 3 - 1, y + k / 3 - 1);
                        int v = grayscale ? Pixels.luminance(p) : Pixels.channel(p, 16 - 8 * c);
                        int dx = k % 3 - 1, dy = k / 3 - 1;
                        int weight = (dx == 0 || dy == 0) ? 2 : 1;
                        gx += dx * weight * v;
                        gy += dy * weight * v;
                    }
                    float level = ((float) Math.sqrt(gx * gx + gy * gy) / 255f - low) / (high - low);
                    rgb[c] = (int) (Math.max(0f, Math.min(1f, level)) * 255);
                    if (invert) {
                        rgb[c] = 255 - rgb[c];
                    }
                }
                out[y * width + x] = Pixels.argb(Pixels.channel(pixels[y * width + x], 24), rgb[0], rgb[1], rgb[2]);
            }
        }
        return out;
    }
}
