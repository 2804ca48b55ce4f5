package com.draterix.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapFiltersTest {

    /** Left half dark red, right half light blue-grey, with one white pixel in the dark half. */
    private static Bitmap sample() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                bitmap.setPixel(x, y, x < 4 ? Color.rgb(120, 20, 10) : Color.rgb(180, 210, 230));
            }
        }
        bitmap.setPixel(1, 1, Color.WHITE);
        return bitmap;
    }

    private static boolean samePixels(Bitmap a, Bitmap b) {
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void everyEffectKeepsTheSizeAndChangesThePixels() {
        Bitmap source = sample();
        // Choice 1 must leave every pixel as it was; every other choice must change at least one.
        for (int choice = 1; choice <= 21; choice++) {
            Bitmap result = BitmapFilters.applyFilter(choice, source);
            // Each call must return a new bitmap, never the source itself.
            assertNotSame("effect " + choice, source, result);
            assertEquals("effect " + choice, 8, result.getWidth());
            assertEquals("effect " + choice, 8, result.getHeight());
            assertEquals("effect " + choice, choice == 1, samePixels(source, result));
        }
        // The source must come out unchanged after all 21 effects.
        assertTrue(samePixels(source, sample()));
    }

    @Test
    public void filtersDoTheWorkTheirNamesSay() {
        Bitmap source = sample();
        // box blur: the white pixel spreads into its neighbours and fades
        Bitmap blur = BitmapFilters.applyFilter(5, source);
        assertTrue(Color.red(blur.getPixel(2, 2)) > 120);
        assertTrue(Color.red(blur.getPixel(1, 1)) < 255);
        // threshold 200: luminance 203 turns white, 49 black
        Bitmap threshold = BitmapFilters.applyFilter(20, source);
        assertEquals(Color.WHITE, threshold.getPixel(6, 6));
        assertEquals(Color.BLACK, threshold.getPixel(0, 0));
        // mosaic of size 2: each 2x2 cell holds one colour, the mean of the cell
        Bitmap mosaic = BitmapFilters.applyFilter(17, source);
        assertEquals(mosaic.getPixel(0, 0), mosaic.getPixel(1, 1));
        // The cell from (0,0) to (1,1) holds the white pixel and three of (120, 20, 10): red (255
        // + 3 * 120) / 4 = 153, green (255 + 60) / 4 = 78, blue (255 + 30) / 4 = 71, rounded down.
        assertEquals(Color.rgb(153, 78, 71), mosaic.getPixel(0, 1));
        // The cell at (2,2) is all dark red, so its mean is the source colour.
        assertEquals(source.getPixel(2, 2), mosaic.getPixel(2, 2));
        // invert and the red adjustment
        assertEquals(Color.rgb(135, 235, 245), BitmapFilters.applyFilter(10, source).getPixel(0, 0));
        assertEquals(Color.rgb(59, 0, 0), BitmapFilters.applyFilter(3, source).getPixel(0, 0));
        // solarize inverts the channels above the middle only
        assertEquals(Color.rgb(75, 45, 25), BitmapFilters.applyFilter(19, source).getPixel(6, 6));
        // edges: flat areas are black, the border between the halves is not
        Bitmap edges = BitmapFilters.applyFilter(13, source);
        // Every neighbour of (1,5) is dark red, so the gradient there is zero.
        assertEquals(Color.BLACK, edges.getPixel(1, 5));
        // (4,5) has dark red neighbours at x = 3 and light ones at x = 5, so its gradient is not
        // zero.
        assertFalse(edges.getPixel(4, 5) == Color.BLACK);
    }
}
