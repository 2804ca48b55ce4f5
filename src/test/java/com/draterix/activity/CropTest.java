/*
 * Runs the freehand cropping screen and the shape cropping screen through their own views, as a
 * user would. Each input photo goes in through a static field on MainActivity that is set before
 * the screen is built. Results are read back from static fields that the screens fill:
 * CroppingActivity.clipBitmap, CropWithShapeActivity.resultBitmap, and the magnifier offsets. The
 * setup hook makes AsyncTask work run on the test thread, so the crop results exist by the time
 * the assertions read them.
 */
package com.draterix.activity;

import static com.draterix.TestSupport.drag;
import static com.draterix.TestSupport.idle;
import static com.draterix.TestSupport.pinch;
import static com.draterix.TestSupport.solid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draterix.ImageArrays;
import com.draterix.R;
import com.draterix.seekbar.DiscreteSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /**
     * Replacing the executor with Runnable::run runs each AsyncTask body straight away on the
     * calling thread, so any work a screen starts has finished before the next statement of the
     * test.
     */
    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The source bitmap must be set before buildActivity, because it is the photo the screen
     * crops. A square, solid red photo means that any pixel kept from it reads exactly Color.RED.
     */
    private static CroppingActivity freehand(int size) {
        MainActivity.cropSourceBitmap = solid(size, size, Color.RED);
        CroppingActivity activity = Robolectric.buildActivity(CroppingActivity.class).setup().get();
        idle(100);
        return activity;
    }

    @Test
    public void cutsThePhotoToTheTracedOutline() {
        CroppingActivity activity = freehand(1000);
        // The points are x, y pairs. The path goes round the square 100..200 and stops at (100,
        // 110), 10 px short of where it began.
        drag(activity.findViewById(R.id.customview), 100, 100, 200, 100, 200, 200, 100, 200, 100, 110);
        activity.findViewById(R.id.crop_ok).performClick();
        idle(100);
        Bitmap clip = CroppingActivity.clipBitmap;
        // the outline's bounds (100 to 200), widened by the soft edge, not the whole photo
        assertTrue(clip.getWidth() + "x" + clip.getHeight(), clip.getWidth() > 100 && clip.getWidth() < 500);
        assertTrue(clip.getHeight() > 100 && clip.getHeight() < 500);
        // inside the outline the photo, softened only near the edge
        assertEquals(Color.RED, clip.getPixel(150, 150));
        // Pixel (1, 1) lies in the widened margin around the square, outside the traced outline,
        // so nothing of the photo may show there.
        assertEquals(0, Color.alpha(clip.getPixel(1, 1)));
        // The screen must also report success to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutAnOutlineOkKeepsTheWholePhoto() {
        CroppingActivity activity = freehand(300);
        // No drag comes first, so no outline exists, and the clip is checked straight after the
        // click with no idle.
        activity.findViewById(R.id.crop_ok).performClick();
        // all but the last row and column, which the bounds leave out
        assertEquals(298, CroppingActivity.clipBitmap.getWidth());
        assertEquals(298, CroppingActivity.clipBitmap.getHeight());
    }

    @Test
    public void undoRedoAndResetDimTheirButtonsWhenTheyCannotAct() {
        CroppingActivity activity = freehand(300);
        View undo = activity.findViewById(R.id.crop_undo), redo = activity.findViewById(R.id.crop_redo);
        View reset = activity.findViewById(R.id.crop_reset);
        // Before any stroke, all three buttons show the resting look, and neither undo nor redo
        // can be clicked.
        assertRestingLook(undo, redo, reset);
        assertFalse(undo.isClickable());
        assertFalse(redo.isClickable());
        // A three-point drag makes one stroke, which gives undo something to act on, so it becomes
        // clickable at full opacity.
        drag(activity.findViewById(R.id.customview), 50, 50, 80, 60, 90, 90);
        assertTrue(undo.isClickable());
        assertEquals(1f, undo.getAlpha(), 0);

        // Undoing the only stroke leaves nothing more to undo, so undo is dimmed to 0.2 and made
        // unclickable, while redo now has a stroke to restore.
        undo.performClick();
        assertFalse(undo.isClickable());
        assertEquals(0.2f, undo.getAlpha(), 0);
        assertTrue(redo.isClickable());

        // Redo brings the stroke back and empties the redo side, so the two buttons swap states
        // again.
        redo.performClick();
        assertTrue(undo.isClickable());
        assertFalse(redo.isClickable());
        assertEquals(0.2f, redo.getAlpha(), 0);

        // Reset leaves nothing to undo or redo and returns all three buttons to the resting look.
        reset.performClick();
        assertFalse(undo.isClickable());
        assertFalse(redo.isClickable());
        assertRestingLook(undo, redo, reset);
    }

    /** Transparent on the dark bar, as the click handlers leave them, with light text. */
    private static void assertRestingLook(View... buttons) {
        // Each button's background must be a ColorDrawable, or the cast fails the test. A
        // luminance above 0.8 accepts white or near-white text without pinning one exact colour.
        for (View button : buttons) {
            assertEquals(Color.TRANSPARENT, ((ColorDrawable) button.getBackground()).getColor());
            assertTrue(Color.luminance(((TextView) button).getCurrentTextColor()) > 0.8f);
        }
    }

    @Test
    public void seekBarsMoveTheMagnifierAndTheirPanelHides() {
        CroppingActivity activity = freehand(300);
        // These are the magnifier offsets before any slider has moved.
        assertEquals(200f, CroppingActivity.offsetX, 0);
        assertEquals(-200f, CroppingActivity.offsetY, 0);
        DiscreteSeekBar seekBar = activity.findViewById(R.id.seekBar3);
        // r, a third of the bar's height, is treated as the thumb's inset at each end. Dragging
        // from r to r + 0.75 of the track between the insets puts the thumb at progress 75.
        float r = seekBar.getHeight() / 3f;
        drag(seekBar, r, 5, r + (seekBar.getWidth() - 2 * r) * 0.75f, 5);
        assertEquals(75, seekBar.getProgress());
        // Moving seekBar3 to 75 shifts offsetX from 200 to 100.
        assertEquals(100f, CroppingActivity.offsetX, 0);

        View panel = activity.findViewById(R.id.crop_seek);
        // After 3.5 s without a touch the panel is hidden. The show button brings it back within
        // 500 ms.
        idle(3500);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        activity.findViewById(R.id.show_seekbar).performClick();
        idle(500);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void cutsThePhotoToTheChosenShape() {
        // The shape screen reads this 320x400 green photo when it starts.
        MainActivity.shapeCropBitmap = solid(320, 400, Color.GREEN);
        CropWithShapeActivity activity = Robolectric.buildActivity(CropWithShapeActivity.class).setup().get();
        idle(100);
        ImageView template = activity.findViewById(R.id.cp_face_template);
        RecyclerView shapes = activity.findViewById(R.id.shapes_recycler);
        // The list offers one entry for each shape icon.
        assertEquals(ImageArrays.SHAPE_ICONS.length, shapes.getAdapter().getItemCount());
        // Tapping entry 1 loads SHAPE_FRAMES[1] into the template. sameAs compares the two bitmaps
        // pixel by pixel.
        shapes.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv).performClick();
        Bitmap frame = BitmapFactory.decodeResource(activity.getResources(), ImageArrays.SHAPE_FRAMES[1]);
        assertTrue(frame.sameAs(((BitmapDrawable) template.getDrawable()).getBitmap()));

        // the template is centred on the screen; a drag moves it
        float[] values = new float[9];
        // MTRANS_X and MTRANS_Y give the template's top-left corner in view coordinates, and
        // MSCALE_X gives the scale it is shown at.
        template.getImageMatrix().getValues(values);
        float left = values[Matrix.MTRANS_X], top = values[Matrix.MTRANS_Y], shown = values[Matrix.MSCALE_X];
        // The finger moves 30 px right with no vertical change, so only the x translation should
        // grow, by exactly 30.
        drag(template, 100, 100, 110, 100, 130, 100);
        template.getImageMatrix().getValues(values);
        assertEquals(left + 30, values[Matrix.MTRANS_X], 0.01);

        // two fingers about the shape's centre, drawn together to half their distance, halve it
        float cx = left + 30 + shown * frame.getWidth() / 2f, cy = top + shown * frame.getHeight() / 2f;
        // The fingers start 200 px apart and end 100 px apart, so the shown scale is expected to
        // halve.
        float half = shown / 2;
        pinch(template, new float[]{cx - 100, cy, cx + 100, cy}, new float[]{cx - 50, cy, cx + 50, cy});

        activity.findViewById(R.id.done).performClick();
        Bitmap result = CropWithShapeActivity.resultBitmap;
        // The test expects the pixel under the pinch centre to keep the photo's green.
        assertEquals(Color.GREEN, result.getPixel((int) cx, (int) cy));
        // The mask's opaque bounds give the shape's extent in frame pixels. Each cut edge is
        // expected at cx + (edge − half the frame) × half, which maps the mask about its centre at
        // the halved scale. For example, a mask edge exactly at the frame's centre lands on cx.
        // The 2 px tolerance absorbs rounding and soft edges.
        Rect shape = opaqueBounds(BitmapFactory.decodeResource(activity.getResources(), ImageArrays.SHAPE_MASKS[1]));
        Rect cut = opaqueBounds(result);
        assertEquals(cx + (shape.left - frame.getWidth() / 2f) * half, cut.left, 2);
        assertEquals(cx + (shape.right - frame.getWidth() / 2f) * half, cut.right, 2);
        assertEquals(cy + (shape.top - frame.getHeight() / 2f) * half, cut.top, 2);
        assertEquals(cy + (shape.bottom - frame.getHeight() / 2f) * half, cut.bottom, 2);
        // Pixel (2, 2), at the result's corner, is outside the shape and must be fully
        // transparent.
        assertEquals(0, Color.alpha(result.getPixel(2, 2)));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * The rect starts inverted (left = width, right = 0), so Rect.union(x, y) pulls each side out
     * to the opaque pixels. Right and bottom end as the largest opaque x and y, inclusive. A
     * bitmap with no opaque pixel returns the inverted rect unchanged. Only pixels more than half
     * opaque (alpha above 127) count.
     */
    private static Rect opaqueBounds(Bitmap bitmap) {
        Rect bounds = new Rect(bitmap.getWidth(), bitmap.getHeight(), 0, 0);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 127) {
                    bounds.union(x, y);
                }
            }
        }
        return bounds;
    }
}
