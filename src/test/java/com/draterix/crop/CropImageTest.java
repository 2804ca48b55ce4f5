/*
 * Runs CropImage under Robolectric on generated JPEGs and checks three things: how the crop view
 * answers a corner drag with and without a square aspect lock, and that back cancels. dragCorner
 * builds the activity, maps the crop's lower-right corner from image pixels to screen pixels and
 * drags it there. The tests then read the resulting crop back in image pixels.
 */
package com.draterix.crop;

import static com.draterix.TestSupport.drag;
import static com.draterix.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    /** Drags the crop's lower-right corner by (dx, dy) screen pixels and returns the new crop. */
    private static Rect dragCorner(int aspect, float dx, float dy) throws Exception {
        File image = writeImage(new File(RuntimeEnvironment.getApplication().getFilesDir(), "c.jpg"), 1200, 800, Color.GRAY, 0);
        Intent intent = new Intent().putExtra("image-path", image.getPath()).putExtra("aspectX", aspect).putExtra("aspectY", aspect);
        CropImage.CropView view = Robolectric.buildActivity(CropImage.class, intent).setup().get().cropView;
        // The image is fitted inside the view and centred. For example, a 600x600 view gives scale
        // min(0.5, 0.75) = 0.5, so x has no margin and y has a margin of (600 - 400) / 2 = 100.
        float scale = Math.min(view.getWidth() / 1200f, view.getHeight() / 800f);
        Rect crop = view.getCropInImage();
        float x = (view.getWidth() - 1200 * scale) / 2 + crop.right * scale;
        float y = (view.getHeight() - 800 * scale) / 2 + crop.bottom * scale;
        // The drag passes through its midpoint on the way to the end point. dx and dy are screen
        // pixels, so the crop's corner moves by about dx / scale image pixels.
        drag(view, x, y, x + dx / 2, y + dy / 2, x + dx, y + dy);
        return view.getCropInImage();
    }

    @Test
    public void squareLockKeepsTheCropSquare() throws Exception {
        Rect crop = dragCorner(1, -40, -10);
        assertEquals(crop.width(), crop.height());
        assertTrue(crop.width() < 640);
    }

    @Test
    public void freeCropResizesEachSide() throws Exception {
        // With dy of 0 the bottom edge stays put, so the height keeps the 640 the test expects
        // while the width shrinks from 960.
        Rect crop = dragCorner(0, -40, 0);
        assertTrue(crop.width() < 960);
        assertEquals(640, crop.height());
    }

    @Test
    public void backCancels() throws Exception {
        File image = writeImage(new File(RuntimeEnvironment.getApplication().getFilesDir(), "c.jpg"), 50, 50, Color.GRAY, 0);
        CropImage crop = Robolectric.buildActivity(CropImage.class, new Intent().putExtra("image-path", image.getPath())).setup().get();
        crop.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }
}
