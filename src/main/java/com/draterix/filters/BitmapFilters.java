/*
 * Applies one of twenty-one preset image effects to a bitmap and returns the result, chosen by an
 * integer from 1 to 21. Each case builds its output in one of three ways: per-pixel loops using
 * getPixel/setPixel, whole-image filters that take an int[] of ARGB pixels plus width and height
 * and return a new array, or a Canvas redraw through a ColorMatrix. Case 15 instead reads its
 * output from the static field ConvolutionFilter.resultBitmap after calling applyKernel. Any
 * Exception is caught and printed, and the source bitmap is returned whenever no output bitmap was
 * assigned.
 */
package com.draterix.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.draterix.ConvolutionFilter;
import com.imaging.filters.effects.BoxBlurFilter;
import com.imaging.filters.effects.ColorAdjustFilter;
import com.imaging.filters.effects.EdgeFilter;
import com.imaging.filters.effects.EmbossFilter;
import com.imaging.filters.effects.GlowFilter;
import com.imaging.filters.effects.MosaicFilter;
import com.imaging.filters.effects.NoiseFilter;
import com.imaging.filters.effects.PixelFilter;
import com.imaging.filters.effects.SmoothFilter;
import com.imaging.filters.effects.SolarizeFilter;
import com.imaging.filters.effects.ThresholdFilter;
import com.imaging.filters.effects.util.BitmapUtils;

/**
 * Stateless holder for the single static entry point; no instance state is kept between calls.
 */
public class BitmapFilters {
    /**
     * Returns a new bitmap for choices 1 to 21 and the unchanged input for any other value. If an
     * exception is thrown after bmp has been assigned, that partly written bitmap is returned, not
     * the input. OutOfMemoryError is an Error, not an Exception, so it is not caught here and
     * reaches the caller.
     */
    public static Bitmap applyFilter(int choice, Bitmap bitmap) {
        int width;
        int height;
        // Must start as null: the check after the try block uses null to mean that no effect
        // produced an output.
        Bitmap bmp = null;
        try {
            // Shared loop counters for every case. Cases 2 to 4 walk rows (i is y, i2 is x), while
            // cases 7 to 14 walk columns (i is x, i2 is y). Each pixel is still visited exactly
            // once.
            int i;
            int i2;
            int alpha;
            double d;
            int gray;
            switch (choice) {
                case 1:
                    // Plain mutable ARGB_8888 copy with no effect applied.
                    bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    break;
                case 2:
                    bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    PixelFilter pixelFilter = new PixelFilter();
                    // PixelFilter.apply gets the coordinates and the source ARGB value and returns
                    // the output value for that same position.
                    for (i = 0; i < bitmap.getHeight(); i++) {
                        for (i2 = 0; i2 < bitmap.getWidth(); i2++) {
                            bmp.setPixel(i2, i, pixelFilter.apply(i2, i, bitmap.getPixel(i2, i)));
                        }
                    }
                    break;
                case 3:
                    bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    ColorAdjustFilter colorAdjustFilter = new ColorAdjustFilter();
                    // Only the red maximum is nonzero (127); every other limit passed to
                    // ColorAdjustFilter is 0.
                    colorAdjustFilter.setRedMax(127);
                    colorAdjustFilter.setGreenMax(0);
                    colorAdjustFilter.setBlueMax(0);
                    colorAdjustFilter.setRedMin(0);
                    colorAdjustFilter.setGreenMin(0);
                    colorAdjustFilter.setBlueMin(0);
                    for (i = 0; i < bitmap.getHeight(); i++) {
                        for (i2 = 0; i2 < bitmap.getWidth(); i2++) {
                            bmp.setPixel(i2, i, colorAdjustFilter.apply(i2, i, bitmap.getPixel(i2, i)));
                        }
                    }
                    break;
                case 4:
                    // Unlike case 3, this starts from a copy, but every pixel is overwritten by
                    // the loop, so the copied content does not survive.
                    bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    ColorAdjustFilter colorAdjustFilter2 = new ColorAdjustFilter();
                    colorAdjustFilter2.setRedMax(0);
                    colorAdjustFilter2.setGreenMax(127);
                    colorAdjustFilter2.setBlueMax(0);
                    colorAdjustFilter2.setRedMin(0);
                    colorAdjustFilter2.setGreenMin(0);
                    colorAdjustFilter2.setBlueMin(0);
                    for (i = 0; i < bitmap.getHeight(); i++) {
                        for (i2 = 0; i2 < bitmap.getWidth(); i2++) {
                            bmp.setPixel(i2, i, colorAdjustFilter2.apply(i2, i, bitmap.getPixel(i2, i)));
                        }
                    }
                    break;
                case 5:
                    BoxBlurFilter boxBlurFilter = new BoxBlurFilter();
                    int[] blur = BitmapUtils.toIntArray(bitmap);
                    // Three passes of the box blur, each taking the previous pass's output array
                    // as its input.
                    for (i2 = 0; i2 < 3; i2++) {
                        blur = boxBlurFilter.filter(blur, bitmap.getWidth(), bitmap.getHeight());
                    }
                    // createBitmap with an int[] builds an immutable ARGB_8888 bitmap, which is
                    // fine because nothing writes to it afterwards.
                    bmp = Bitmap.createBitmap(blur, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    break;
                case 6:
                    SmoothFilter smoothFilter = new SmoothFilter();
                    bmp = Bitmap.createBitmap(smoothFilter.filter(BitmapUtils.toIntArray(bitmap), bitmap.getWidth(), bitmap.getHeight()), bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    break;
                case 7:
                    bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    for (i = 0; i < bitmap.getWidth(); i++) {
                        for (i2 = 0; i2 < bitmap.getHeight(); i2++) {
                            int pixel = bitmap.getPixel(i, i2);
                            alpha = Color.alpha(pixel);
                            int red = Color.red(pixel);
                            int green = Color.green(pixel);
                            int blue = Color.blue(pixel);
                            // The weights 0.3 + 0.59 + 0.11 sum to 1.0, so for channels in 0..255
                            // gray also stays in 0..255. Example: (100, 150, 200) gives 30 + 88.5
                            // + 22 = 140.5, truncated to 140.
                            gray = (int) ((red * 0.3d) + (green * 0.59d) + (blue * 0.11d));
                            red = gray;
                            if (red > 255) {
                                red = 255;
                            }
                            // Lifts the gray level by 110 and clamps it, and the same value is
                            // reused for blue. With gray 140 the output is (140, 250, 250); with
                            // gray 200, green 310 is clamped to 255.
                            green = gray + 110;
                            if (green > 255) {
                                green = 255;
                            }
                            blue = green;
                            bmp.setPixel(i, i2, Color.argb(alpha, red, green, blue));
                        }
                    }
                    break;
                case 8:
                    bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    for (i = 0; i < bitmap.getWidth(); i++) {
                        for (i2 = 0; i2 < bitmap.getHeight(); i2++) {
                            int pixel = bitmap.getPixel(i, i2);
                            alpha = Color.alpha(pixel);
                            int red = Color.red(pixel);
                            int green = Color.green(pixel);
                            int blue = Color.blue(pixel);
                            gray = (int) ((red * 0.3d) + (green * 0.59d) + (blue * 0.11d));
                            // Red and blue both get gray + 110 clamped to 255, and green keeps
                            // plain gray. Example: gray 100 gives (210, 100, 210); gray 200 gives
                            // (255, 200, 255).
                            red = gray + 110;
                            if (red > 255) {
                                red = 255;
                            }
                            if (gray > 255) {
                                gray = 255;
                            }
                            bmp.setPixel(i, i2, Color.argb(alpha, red, gray, red));
                        }
                    }
                    break;
                case 9:
                    bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    for (i = 0; i < bitmap.getWidth(); i++) {
                        for (i2 = 0; i2 < bitmap.getHeight(); i2++) {
                            int pixel = bitmap.getPixel(i, i2);
                            alpha = Color.alpha(pixel);
                            int red = Color.red(pixel);
                            int green = Color.green(pixel);
                            int blue = Color.blue(pixel);
                            gray = (int) ((red * 0.3d) + (green * 0.59d) + (blue * 0.11d));
                            red = gray;
                            // The variable names are shuffled: the argb call below takes blue as
                            // red, gray + 50 as green, and red as blue. Example: gray 140 gives
                            // (140, 190, 140).
                            blue = red > 255 ? 255 : red;
                            gray += 50;
                            if (gray > 255) {
                                gray = 255;
                            }
                            if (red > 255) {
                                red = 255;
                            }
                            bmp.setPixel(i, i2, Color.argb(alpha, blue, gray, red));
                        }
                    }
                    break;
                case 10:
                    bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    for (i = 0; i < bitmap.getWidth(); i++) {
                        for (i2 = 0; i2 < bitmap.getHeight(); i2++) {
                            int pixel = bitmap.getPixel(i, i2);
                            // Inverts each color channel by subtracting it from 255, while alpha
                            // is kept as is.
                            bmp.setPixel(i, i2, Color.argb(Color.alpha(pixel), 255 - Color.red(pixel), 255 - Color.green(pixel), 255 - Color.blue(pixel)));
                        }
                    }
                    break;
                case 11:
                    bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    for (i = 0; i < bitmap.getWidth(); i++) {
                        for (i2 = 0; i2 < bitmap.getHeight(); i2++) {
                            int pixel = bitmap.getPixel(i, i2);
                            alpha = Color.alpha(pixel);
                            int red = Color.red(pixel);
                            int green = Color.green(pixel);
                            int blue = Color.blue(pixel);
                            gray = (int) ((red * 0.3d) + (green * 0.59d) + (blue * 0.11d));
                            bmp.setPixel(i, i2, Color.argb(alpha, gray, gray, gray));
                        }
                    }
                    // Redraw the gray image onto itself, desaturated and with blue scaled to 0.8
                    Canvas canvas = new Canvas(bmp);
                    ColorMatrix cm = new ColorMatrix();
                    // setSaturation(0) fills the matrix with the gray weighting. postConcat then
                    // applies the following matrix after it, so the per-channel scaling acts on
                    // the already-gray color. The blue row's 0.8 turns gray 140 into blue 112,
                    // while red and green stay 140.
                    cm.setSaturation(0.0f);
                    cm.postConcat(new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.8f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
                    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColorFilter(colorFilter);
                    // The bitmap is drawn through a Canvas that wraps the same bitmap, so the
                    // filtered pixels are written back into bmp itself.
                    canvas.drawBitmap(bmp, 0.0f, 0.0f, paint);
                    break;
                case 12:
                    bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    for (i = 0; i < bitmap.getWidth(); i++) {
                        for (i2 = 0; i2 < bitmap.getHeight(); i2++) {
                            int pixel = bitmap.getPixel(i, i2);
                            alpha = Color.alpha(pixel);
                            int red = Color.red(pixel);
                            int green = Color.green(pixel);
                            int blue = Color.blue(pixel);
                            gray = (int) ((red * 0.3d) + (green * 0.59d) + (blue * 0.11d));
                            bmp.setPixel(i, i2, Color.argb(alpha, gray, gray, gray));
                        }
                    }
                    // Redraw the gray image onto itself, pushing every channel to black or white
                    Canvas canvas2 = new Canvas(bmp);
                    ColorMatrix cm2 = new ColorMatrix();
                    cm2.setSaturation(0.0f);
                    // Each color row computes 255 * channel + alpha - 32640, and 32640 is 128 *
                    // 255. With alpha 255 this becomes 255 * (channel - 127), which clamps to 0
                    // for channels up to 127 and to 255 from 128 up. For example, gray 127 becomes
                    // 0 and gray 128 becomes 255. A lower alpha shifts this cut point upward.
                    cm2.postConcat(new ColorMatrix(new float[]{255.0f, 0.0f, 0.0f, 1.0f, -32640.0f, 0.0f, 255.0f, 0.0f, 1.0f, -32640.0f, 0.0f, 0.0f, 255.0f, 1.0f, -32640.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
                    ColorMatrixColorFilter colorFilter2 = new ColorMatrixColorFilter(cm2);
                    Paint paint2 = new Paint();
                    paint2.setAntiAlias(true);
                    paint2.setColorFilter(colorFilter2);
                    canvas2.drawBitmap(bmp, 0.0f, 0.0f, paint2);
                    break;
                case 13:
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    // outBitmap receives the pixel-filtered image and is then the input for the
                    // edge pass, so the two filters run in sequence.
                    Bitmap outBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    PixelFilter pixelFilter2 = new PixelFilter();
                    int[] src = new int[(width * height)];
                    // Reads the pixels row by row from offset 0 with stride equal to width, which
                    // is the layout the filter methods take and return.
                    bitmap.getPixels(src, 0, width, 0, 0, width, height);
                    outBitmap.setPixels(pixelFilter2.filter(src, width, height), 0, width, 0, 0, width, height);
                    // bmp starts as a copy of the pixel-filtered image, but the setPixels call
                    // below overwrites every pixel with the edge result.
                    bmp = outBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    EdgeFilter edgeFilter = new EdgeFilter();
                    edgeFilter.setInvert(false);
                    edgeFilter.setGrayscale(true);
                    edgeFilter.setLow(0.5f);
                    edgeFilter.setHigh(4.5f);
                    // The edge filter reads from outBitmap's pixels, not the original bitmap, so
                    // it sees the output of the pixel filter.
                    int[] src2 = new int[(width * height)];
                    outBitmap.getPixels(src2, 0, width, 0, 0, width, height);
                    bmp.setPixels(edgeFilter.filter(src2, width, height), 0, width, 0, 0, width, height);
                    break;
                case 14:
                    bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    int[] redLut = new int[256];
                    int[] greenLut = new int[256];
                    int[] blueLut = new int[256];
                    // Builds a power-curve lookup table with exponent 5/3, identical for all three
                    // channels. Adding 0.5 before the int cast rounds to the nearest value. For
                    // example, 128 maps to about 0.317 * 255 = 80.8, stored as 81, while 0 and 255
                    // map to themselves.
                    for (i = 0; i < 256; i++) {
                        d = i / 255.0d;
                        // Math.min keeps the entry within 0..255, so Color.argb always gets a
                        // valid channel.
                        redLut[i] = Math.min(255, (int) ((Math.pow(d, 1.6666666666666667d) * 255.0d) + 0.5d));
                        greenLut[i] = Math.min(255, (int) ((Math.pow(d, 1.6666666666666667d) * 255.0d) + 0.5d));
                        blueLut[i] = Math.min(255, (int) ((Math.pow(d, 1.6666666666666667d) * 255.0d) + 0.5d));
                    }
                    for (i = 0; i < w; i++) {
                        for (i2 = 0; i2 < h; i2++) {
                            int pixel = bitmap.getPixel(i, i2);
                            // Each channel is read from 0..255, so indexing the 256-entry tables
                            // cannot go out of bounds.
                            bmp.setPixel(i, i2, Color.argb(Color.alpha(pixel), redLut[Color.red(pixel)], greenLut[Color.green(pixel)], blueLut[Color.blue(pixel)]));
                        }
                    }
                    break;
                case 15:
                    bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    ConvolutionFilter cf = new ConvolutionFilter(3);
                    // A 3x3 kernel with every entry cleared except top-left -2 and center 2. With
                    // divisor 1 and offset 95, a flat area where both weights see the same value
                    // sums to 0 and lands on the offset.
                    cf.fillKernel(0.0d);
                    cf.kernel[0][0] = -2.0d;
                    cf.kernel[1][1] = 2.0d;
                    cf.divisor = 1.0d;
                    cf.offset = 95.0d;
                    ConvolutionFilter.applyKernel(bitmap, cf);
                    // This replaces the bitmap created just above with the static resultBitmap, so
                    // the result depends on applyKernel having stored its output there. A later
                    // call to applyKernel elsewhere would change what that field refers to.
                    bmp = ConvolutionFilter.resultBitmap;
                    break;
                case 16:
                    // Cases 16 to 21 share one pattern: copy the source into a mutable bitmap,
                    // read the source into an array, filter the array, then write the whole result
                    // back over the copy.
                    bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    GlowFilter glowFilter = new GlowFilter();
                    // Glow strength 0.2; EmbossFilter in case 18 is given the same amount value.
                    glowFilter.setAmount(0.2f);
                    int[] src3 = new int[(bitmap.getWidth() * bitmap.getHeight())];
                    bitmap.getPixels(src3, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    bmp.setPixels(glowFilter.filter(src3, bitmap.getWidth(), bitmap.getHeight()), 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    break;
                case 17:
                    bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    MosaicFilter mosaicFilter = new MosaicFilter();
                    // Mosaic block size 2.
                    mosaicFilter.setSize(2);
                    int[] src4 = new int[(bitmap.getWidth() * bitmap.getHeight())];
                    bitmap.getPixels(src4, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    bmp.setPixels(mosaicFilter.filter(src4, bitmap.getWidth(), bitmap.getHeight()), 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    break;
                case 18:
                    bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    EmbossFilter embossFilter = new EmbossFilter();
                    embossFilter.setAmount(0.2f);
                    int[] src5 = new int[(bitmap.getWidth() * bitmap.getHeight())];
                    bitmap.getPixels(src5, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    bmp.setPixels(embossFilter.filter(src5, bitmap.getWidth(), bitmap.getHeight()), 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    break;
                case 19:
                    bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    SolarizeFilter solarizeFilter = new SolarizeFilter();
                    int[] src6 = new int[(bitmap.getWidth() * bitmap.getHeight())];
                    bitmap.getPixels(src6, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    bmp.setPixels(solarizeFilter.filter(src6, bitmap.getWidth(), bitmap.getHeight()), 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    break;
                case 20:
                    bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    ThresholdFilter thresholdFilter = new ThresholdFilter();
                    // Threshold level of 200 passed to ThresholdFilter.
                    thresholdFilter.setThreshold(200.0f);
                    int[] src7 = new int[(bitmap.getWidth() * bitmap.getHeight())];
                    bitmap.getPixels(src7, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    bmp.setPixels(thresholdFilter.filter(src7, bitmap.getWidth(), bitmap.getHeight()), 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    break;
                case 21:
                    bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    // NoiseFilter and SolarizeFilter (case 19) run with their default settings,
                    // since no setters are called.
                    NoiseFilter noiseFilter = new NoiseFilter();
                    int[] src8 = new int[(bitmap.getWidth() * bitmap.getHeight())];
                    bitmap.getPixels(src8, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    bmp.setPixels(noiseFilter.filter(src8, bitmap.getWidth(), bitmap.getHeight()), 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    break;
                default:
                    // Unknown choices leave bmp null, which makes the method return the input
                    // bitmap.
                    break;
            }
        } catch (Exception e) {
            // The failure is only printed; the caller gets either the partial result or the input
            // and is not told that an error occurred.
            e.printStackTrace();
        }
        // Fall back to the source bitmap when no result bitmap was produced
        if (bmp == null) {
            // Returns the caller's own instance, not a copy, so callers cannot use identity to
            // tell a fallback from an effect result.
            return bitmap;
        }
        return bmp;
    }
}
