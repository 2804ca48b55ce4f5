/*
 * Applies a 3x3 convolution to a bitmap. A filter holds the kernel weights, a divisor and an
 * offset. applyKernel slides a 3x3 window over the source, weighs each color channel, scales and
 * clamps it, and writes the window's center pixel into a new bitmap. The result is also kept in a
 * static field, so each call replaces the previous one.
 */
package com.draterix;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionFilter {
    public double[][] kernel;
    public static Bitmap resultBitmap;
    public double divisor = 1.0;
    public double offset = 1.0;

    /**
     * applyKernel reads only indices 0 to 2, so k must be at least 3.
     */
    public ConvolutionFilter(int k){
        this.kernel = new double[k][k];
    }

    /**
     * Pixels in the outer one-pixel border are never written. A source narrower or shorter than 3
     * pixels gives a bitmap with nothing written.
     */
    public static Bitmap applyKernel(Bitmap bitmap, ConvolutionFilter filter){

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        resultBitmap = Bitmap.createBitmap(width, height,
                bitmap.getConfig());
        int[][] pxls = new int[3][3];
        for (int i = 0; i < height - 2; i++) {
            for (int j = 0; j < width - 2; j++) {
                for(int x = 0; x < 3; x++) {
                    for (int y = 0; y < 3; y++) {
                        // pxls[x][y] holds the pixel x columns right and y rows down, so the
                        // kernel below is indexed [column][row].
                        pxls[x][y] = bitmap.getPixel(j + x, i + y);
                    }
                }
                // Double accumulators keep fractional weights, such as a 1/9 blur, exact until the
                // final conversion below.
                double r = 0;
                double g = 0;
                double b = 0;
                // Alpha is copied from the center pixel and is not filtered.
                int a = Color.alpha(pxls[1][1]);

                for (int m = 0; m < 3; m++) {
                    for (int n = 0; n < 3; n++) {

                        r += Color.red(pxls[m][n])
                                * filter.kernel[m][n];

                        g += Color.green(pxls[m][n])
                                * filter.kernel[m][n];
                        b += Color.blue(pxls[m][n])
                                * filter.kernel[m][n];
                    }
                }
                // The cast truncates toward zero before the value is clamped to 0..255. Example:
                // all weights 1, divisor 9, offset 1 and red 90 everywhere give 810/9 + 1 = 91.
                int r1 = (int) (r / filter.divisor + filter.offset);
                if (r1 < 0) {
                    r1 = 0;
                } else if (r1 > 255) {
                    r1 = 255;
                }

                int g1 = (int) (g / filter.divisor + filter.offset);
                int b1 = (int) (b / filter.divisor + filter.offset);

                if (g1 < 0) {
                    g1 = 0;
                } else if (g1 > 255) {
                    g1 = 255;
                }

                if (b1 < 0) {
                    b1 = 0;
                } else if (b1 > 255) {
                    b1 = 255;
                }

                resultBitmap
                        .setPixel(j + 1, i + 1, Color.argb(a, r1, g1, b1));
            }
        }

        return resultBitmap;
    }

    //lets you fill kernel if its of k*k dimension otherwise will
    //create array index array out of bound exception
    public void fillKernel(double value){
        for (int i = 0; i < 3; i++){
            for (int j = 0; j < 3; j++){
                this.kernel[i][j] = value;
            }
        }
    }


}
