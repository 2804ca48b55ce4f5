/*
 * Tests of the screen that fills each letter of a name with a photo. It receives the text, the
 * letter count, a type and a horizontal flag, and opens the picker. The picker's photo comes back
 * through AppState.savedBitmap. The screen shows the photo cut to the current letter's mask in a
 * 500 px frame and moves it with drags, pinches and turns through imageTouchListener, routed from
 * the window. It also applies colour effects, and on the last next it merges the letters into
 * TextActivity.mergedBitmap. The setup runs AsyncTasks on the test thread and clears savedBitmap,
 * so no photo carries over between tests.
 */
package com.draterix.activity;

import static com.draterix.TestSupport.idle;
import static com.draterix.TestSupport.pinch;
import static com.draterix.TestSupport.solid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draterix.AppState;
import com.draterix.R;
import com.draterix.TestSupport;
import com.draterix.multi_imagepicker.DeletedImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clearing the field keeps one test's photo from reaching another test.
        AppState.savedBitmap = null;
    }

    private static TextActivity start(String name, boolean horizontal) {
        // The extras mirror what the editor sends: the letter count is the name's length, the type
        // is 0, and the style flag selects horizontal merging.
        Intent intent = new Intent().putExtra(AppState.KEY_TEXT, name).putExtra(AppState.KEY_TEXT_COUNT, name.length())
                .putExtra(AppState.KEY_TEXT_TYPE, 0).putExtra(AppState.KEY_TEXT_STYLE, horizontal);
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    /** The change-image button opens the picker in text mode, which hands back a photo. */
    private static void pickPhoto(TextActivity activity) {
        activity.findViewById(R.id.changeImage).performClick();
        idle(500);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeletedImageActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("text", false));
        // a 200x100 photo, red on the left half and blue on the right
        Bitmap photo = solid(200, 100, Color.RED);
        // The right half is painted blue, so a horizontal move of the photo changes which colour
        // sits under a given point.
        new Canvas(photo).drawRect(100, 0, 200, 100, paint(Color.BLUE));
        // The screen reads savedBitmap when the picker's result arrives, so it is set before
        // receiveResult.
        AppState.savedBitmap = photo;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    private static Bitmap shown(TextActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_division2_firstframe_1)).getDrawable()).getBitmap();
    }

    /** The window's points at the letter's centre plus the given offsets, x and y in turn. */
    private static float[] onLetter(TextActivity activity, float... offsets) {
        // The centre of the corner view, in window coordinates, is taken as the letter's centre.
        // Even indexes are x offsets and odd ones are y offsets. For example, offsets (-100, 0,
        // 100, 0) give two points 100 px to either side of the centre.
        View corner = activity.findViewById(R.id.image_division2_secondframe_corner);
        int[] at = new int[2];
        corner.getLocationInWindow(at);
        float[] points = offsets.clone();
        for (int i = 0; i < points.length; i++) {
            points[i] += i % 2 == 0 ? at[0] + corner.getWidth() / 2f : at[1] + corner.getHeight() / 2f;
        }
        return points;
    }

    /** Touches the window, as fingers would. */
    private static void touch(TextActivity activity, int action, float... offsets) {
        // Events go to the decor view so they pass through the window's own dispatch, as real
        // fingers would, rather than straight to one view.
        TestSupport.touch(activity.getWindow().getDecorView(), action, onLetter(activity, offsets));
    }

    private static void pressNext(TextActivity activity) {
        activity.findViewById(R.id.next).performClick();
        idle(500);
    }

    @Test
    public void fillsEachLetterWithThePhotoAndMergesThem() {
        TextActivity activity = start("AB", true);
        pickPhoto(activity);
        Bitmap letter = shown(activity);
        assertEquals(500, letter.getWidth());
        // cut to the letter's mask: the photo inside the circle, nothing in the corner
        assertEquals(Color.RED, letter.getPixel(250, 250));
        assertEquals(0, Color.alpha(letter.getPixel(5, 5)));

        // the photo was scaled to cover the letter (1000x500); a drag of 300 to the left shows its blue half
        touch(activity, MotionEvent.ACTION_DOWN, 0, 0);
        // The move is made in two steps of 150, and the up comes at the last point, so the net
        // drag is the 300 px from down to the last move.
        touch(activity, MotionEvent.ACTION_MOVE, -150, 0);
        touch(activity, MotionEvent.ACTION_MOVE, -300, 0);
        touch(activity, MotionEvent.ACTION_UP, -300, 0);
        assertEquals(Color.BLUE, shown(activity).getPixel(250, 250));

        // the effects panel, then effect 10 (invert) turns blue into yellow
        activity.findViewById(R.id.color_effects).performClick();
        idle(500);
        RecyclerView effects = activity.findViewById(R.id.color_effects_view);
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(21, effects.getAdapter().getItemCount());
        effects.scrollToPosition(9);
        idle(100);
        effects.getLayoutManager().findViewByPosition(9).findViewById(R.id.iv).performClick();
        idle(100);
        assertEquals(Color.YELLOW, shown(activity).getPixel(250, 250));

        // The first next moves on to the second letter. The text view marks the current letter
        // with the only green span, starting at index 1.
        pressNext(activity);
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.text_view)).getText();
        int green = 0;
        for (ForegroundColorSpan span : text.getSpans(0, 2, ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == Color.GREEN) {
                assertEquals(1, text.getSpanStart(span));
                green++;
            }
        }
        assertEquals(1, green);
        // The second next merges both letters. Side by side, two 300 px letters make 600x300, and
        // vertical stacking gives 300x600.
        pressNext(activity);
        assertEquals(600, TextActivity.mergedBitmap.getWidth());
        assertEquals(300, TextActivity.mergedBitmap.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verticalStacksTheLetters() {
        TextActivity activity = start("AB", false);
        pickPhoto(activity);
        pressNext(activity);
        pressNext(activity);
        assertEquals(300, TextActivity.mergedBitmap.getWidth());
        assertEquals(600, TextActivity.mergedBitmap.getHeight());
    }

    @Test
    public void withoutAPhotoNextAndEffectsAskForOne() {
        TextActivity activity = start("AB", true);
        // With no photo picked, next and effects only show the toast, and the effects list stays
        // hidden.
        pressNext(activity);
        assertEquals("Please Add The Image", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.findViewById(R.id.color_effects).performClick();
        assertEquals("Please Add The Image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.color_effects_view).getVisibility());
    }

    @Test
    public void aTwoFingerPinchArrivesWholeAndScales() {
        TextActivity activity = start("A", true);
        pickPhoto(activity);
        float before = scale(activity.imageTouchListener.getMatrix());
        // One finger stays on the centre and the other moves from 50 px to 100 px away, so the
        // distance doubles and the scale is expected to double with it.
        pinch(activity.getWindow().getDecorView(), onLetter(activity, 0, 0, 50, 0), onLetter(activity, 0, 0, 100, 0));
        assertEquals(2 * before, scale(activity.imageTouchListener.getMatrix()), 0.01);
    }

    @Test
    public void aSecondFingerAfterADragKeepsTheDrag() {
        TextActivity activity = start("A", true);
        pickPhoto(activity);
        // Dragging 300 px left brings the blue half under the letter's centre.
        touch(activity, MotionEvent.ACTION_DOWN, 0, 0);
        touch(activity, MotionEvent.ACTION_MOVE, -300, 0);
        // a second finger lands and both rest: no pinch, no turn
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -300, 0, -200, 0);
        touch(activity, MotionEvent.ACTION_MOVE, -300, 0, -200, 0);
        assertEquals(Color.BLUE, shown(activity).getPixel(250, 250));
    }

    @Test
    public void anotherPhotoForTheSameLetterIsScaledToCoverItOnce() {
        TextActivity activity = start("A", true);
        pickPhoto(activity);
        // The second pick must set the cover scale afresh, not multiply it onto the first pick's
        // scale.
        pickPhoto(activity);
        // 200x100 on the 500x500 letter: max(2.5, 5)
        assertEquals(5f, scale(activity.imageTouchListener.getMatrix()), 0.001);
    }

    /** On a screen wide enough for the letter's 500 pixels. */
    @Test
    @Config(qualifiers = "w600dp-h800dp")
    public void aPinchAndTurnCentredOnTheLetterKeepThePhotoCentredOnIt() {
        TextActivity activity = start("A", true);
        pickPhoto(activity);
        // two fingers across the centre, brought to half their distance and turned upright
        pinch(activity.getWindow().getDecorView(), onLetter(activity, -100, 0, 100, 0), onLetter(activity, 0, -50, 0, 50));
        // the photo, 1000x500 as it covered the letter, is now 250 wide, from 125 to 375
        Bitmap letter = shown(activity);
        // The photo's expected edges are 125 and 375, and each probe sits 10 px inside or outside
        // them.
        for (int x : new int[]{135, 365}) {
            assertNotEquals(0, Color.alpha(letter.getPixel(x, 250)));
        }
        for (int x : new int[]{115, 385}) {
            assertEquals(0, Color.alpha(letter.getPixel(x, 250)));
        }
    }

    /**
     * MSCALE_X equals the scale only while the matrix holds no rotation. Each caller here moves
     * and scales without turning.
     */
    private static float scale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void cropToAlphaKeepsTheFilledPart() {
        TextActivity activity = start("A", true);
        // A fully transparent bitmap has nothing to keep, so the result is null.
        assertNull(activity.cropToAlpha(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        Bitmap partly = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The rect (2, 3, 6, 8) fills columns 2..5 and rows 3..7, so the crop must be 4x5.
        new Canvas(partly).drawRect(2, 3, 6, 8, paint(Color.RED));
        Bitmap cropped = activity.cropToAlpha(partly);
        assertEquals(4, cropped.getWidth());
        assertEquals(5, cropped.getHeight());
    }

    @Test
    public void previewScalesTheImageToCoverTheLetter() {
        TextActivity activity = start("A", true);
        ImageView view = new ImageView(activity);
        Matrix matrix = new Matrix();
        // To cover the 300x300 mask, the 300x200 image needs max(300/300, 300/200) = 1.5. Scaled,
        // it is 450x300, which fills the mask, so even the far corner (299, 299) is red. The mask
        // is opaque throughout, so pixel (0, 0) is opaque too.
        activity.updatePreview(solid(300, 300, Color.BLACK), view, matrix, solid(300, 200, Color.RED), null, false);
        assertEquals(1.5f, scale(matrix), 0.001);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(299, 299));
        assertNotEquals(0, Color.alpha(shown.getPixel(0, 0)));
    }
}
