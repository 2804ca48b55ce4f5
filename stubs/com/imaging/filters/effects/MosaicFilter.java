/*
 * Replacement for the image filter library that filters/BitmapFilters calls, which no registry
 * serves: a mosaic: each cell of size by size pixels takes the mean colour of the cell.
 */
package com.imaging.filters.effects;

public class MosaicFilter {
    private int size = 8;

    public void setSize(int size) { this.size = size; }

    public int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int top = 0; top < height; top += size) {
            for (int left = 0; left < width; left += size) {
                int bottom = Math.min(height, top + size), right = Math.min(width, left + size);
                long[] sum = new long[4];
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        for (int c = 0; c < 4; c++) {
                            sum[c] += Pixels.channel(pixels[y * width + x], 24 - 8 * c);
                        }
                    }
                }
                int n = (bottom - top) * (right - left);
                int mean = Pixels.argb((int) (sum[0] / n), (int) (sum[1] / n), (int) (sum[2] / n), (int) (sum[3] / n));
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        out[y * width + x] = mean;
                    }
                }
            }
        }
        return out;
    }
}
