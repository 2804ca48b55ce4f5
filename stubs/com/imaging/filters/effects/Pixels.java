/*
 * Replacement for the image filter library that filters/BitmapFilters calls, which no registry
 * serves: the channel and neighbourhood arithmetic that its filters share.
 */
package com.imaging.filters.effects;

final class Pixels {
    private Pixels() {
    }

    static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }

    static int argb(int alpha, int red, int green, int blue) {
        return (clamp(alpha) << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
    }

    static int channel(int argb, int shift) {
        return (argb >> shift) & 0xFF;
    }

    static int luminance(int argb) {
        return (channel(argb, 16) * 30 + channel(argb, 8) * 59 + channel(argb, 0) * 11) / 100;
    }

    /** The pixel at (x, y), with coordinates outside the image clamped to its edge. */
    static int at(int[] pixels, int width, int height, int x, int y) {
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        return pixels[y * width + x];
    }

    /** Convolves every channel, alpha included, with a 3x3 kernel given row by row. */
    static int[] convolve(int[] pixels, int width, int height, int[] kernel, int divisor) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] sum = new int[4];
                for (int k = 0; k < 9; k++) {
                    int p = at(pixels, width, height, x + k % 3 - 1, y + k / 3 - 1);
                    for (int c = 0; c < 4; c++) {
                        sum[c] += channel(p, 24 - 8 * c) * kernel[k];
                    }
                }
                out[y * width + x] = argb(sum[0] / divisor, sum[1] / divisor, sum[2] / divisor, sum[3] / divisor);
            }
        }
        return out;
    }
}
