/*
 * Tests of the main editor. Each test opens it on a 100x100 blue photo written to disk, then
 * presses its buttons and checks the screens it starts, the extras they carry and what it draws.
 * Tool screens are never run here. Their outcome is simulated with receiveResult after filling the
 * static bitmap each tool would leave, and the editor is expected to stack that bitmap onto the
 * canvas FrameLayout just beneath the StampView. The dot stamps and saving are checked on the same
 * canvas.
 */
package com.draterix.activity;

import static com.draterix.TestSupport.drag;
import static com.draterix.TestSupport.galleryDir;
import static com.draterix.TestSupport.idle;
import static com.draterix.TestSupport.solid;
import static com.draterix.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.draterix.AppState;
import com.draterix.NameArt_Share;
import com.draterix.R;
import com.draterix.multi_imagepicker.DeletedImageActivity;
import com.draterix.view.StampView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both fields are set again by openEditor before each test.
     */
    private MainActivity editor;
    private FrameLayout canvas;

    @Before
    public void openEditor() throws Exception {
        // The photo is written beside the gallery folder rather than inside it, so the save test
        // finds only the file it saved in galleryDir.
        File photo = writeImage(new File(galleryDir().getParentFile(), "photo.png"), 100, 100, Color.BLUE, 0);
        // The "path" extra names the file the editor opens as its photo.
        editor = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("path", photo.getPath())).setup().get();
        idle(100);
        canvas = editor.findViewById(R.id.canvas);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next screen
     * the editor started. It yields null if none was started, which fails the test at
     * getComponent.
     */
    private Intent started(Class<?> type) {
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The newest result lies above the earlier ones, just under the stamps. */
    private Bitmap placedLast() {
        // The StampView must stay the top child. Each tool result goes directly beneath it, which
        // makes index count − 2 the newest result.
        assertTrue(canvas.getChildAt(canvas.getChildCount() - 1) instanceof StampView);
        return ((BitmapDrawable) ((ImageView) canvas.getChildAt(canvas.getChildCount() - 2)).getDrawable()).getBitmap();
    }

    /**
     * Renders the whole canvas into an ARGB_8888 bitmap and counts the pixels exactly equal to the
     * colour, so blended edge pixels are not counted.
     */
    private int countPixels(int color) {
        Bitmap drawn = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(drawn));
        int count = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                if (drawn.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void toolResultsArePlacedOnTheCanvas() throws Exception {
        // The static canvas width must match the laid-out FrameLayout.
        assertEquals(canvas.getWidth(), MainActivity.canvasWidthPx);
        assertTrue(countPixels(Color.BLUE) > 0);

        ((EditText) editor.findViewById(R.id.name)).setText("Ab1");
        editor.findViewById(R.id.style2).performClick();
        editor.findViewById(R.id.letters).performClick();
        Intent letters = started(TextActivity.class);
        assertEquals("AB", letters.getStringExtra(AppState.KEY_TEXT));
        assertEquals(2, letters.getIntExtra(AppState.KEY_TEXT_COUNT, 0));
        assertEquals(2, letters.getIntExtra(AppState.KEY_TEXT_TYPE, 0));
        assertTrue(letters.getBooleanExtra(AppState.KEY_TEXT_STYLE, false));
        // The editor reads TextActivity.mergedBitmap when the result arrives, so the field is
        // filled before receiveResult.
        TextActivity.mergedBitmap = solid(60, 30, Color.MAGENTA);
        shadowOf(editor).receiveResult(letters, Activity.RESULT_OK, null);
        assertTrue(placedLast().sameAs(TextActivity.mergedBitmap));

        File cropped = writeImage(new File(galleryDir().getParentFile(), "crop.png"), 40, 40, Color.YELLOW, 0);
        Intent result = new Intent().putExtra("path", cropped.getPath());
        // crops[i] and tools[i] line up. With i = 0 the manual crop goes on to CroppingActivity,
        // and with i = 1 the shape crop goes on to CropWithShapeActivity. With i = 2 the normal
        // crop has no tool, so the picked file itself is placed.
        String[] crops = {"manual_crop", "shape_crop", "normal_crop"};
        Class<?>[] tools = {CroppingActivity.class, CropWithShapeActivity.class};
        for (int i = 0; i < crops.length; i++) {
            editor.findViewById(R.id.crop).performClick();
            Intent picker = started(DeletedImageActivity.class);
            assertTrue(picker.getBooleanExtra("cropped_images", false));
            // new Intent(result) copies the path extra, so each mode flag goes on a fresh intent
            // and the flags never pile up.
            shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent(result).putExtra(crops[i], true));
            if (i < tools.length) {
                Intent tool = started(tools[i]);
                // A width of 20 + i makes each round's bitmap distinct. Both static fields get it
                // because only one of the two tools is read in each round.
                Bitmap bitmap = solid(20 + i, 20, Color.CYAN);
                CroppingActivity.clipBitmap = bitmap;
                CropWithShapeActivity.resultBitmap = bitmap;
                shadowOf(editor).receiveResult(tool, Activity.RESULT_OK, null);
                assertTrue(placedLast().sameAs(bitmap));
            }
        }
        // Both crop tools were handed the 40x40 picked file as their source.
        assertEquals(40, MainActivity.cropSourceBitmap.getWidth());
        assertEquals(40, MainActivity.shapeCropBitmap.getWidth());
        assertTrue(placedLast().sameAs(BitmapFactory.decodeFile(cropped.getPath())));
        // the photo, the stamps and the four results
        assertEquals(6, canvas.getChildCount());
    }

    @Test
    public void dotsAreDrawnAlongADragOnlyWhileOn() {
        // The top child is the stamps view, which receives the drags.
        View stamps = canvas.getChildAt(canvas.getChildCount() - 1);
        int stampColor = Color.rgb(76, 175, 80);
        // Dots are off at first, so a drag along the diagonal leaves no stamp colour.
        drag(stamps, 10, 10, 20, 20, 30, 30, 40, 40, 50, 50, 60, 60, 70, 70, 80, 80, 90, 90, 100, 100);
        assertEquals(0, countPixels(stampColor));

        // The dots button turns stamping on, and the panel's item 3 becomes the selected stamp
        // type.
        editor.findViewById(R.id.dots).performClick();
        assertTrue(MainActivity.dotsActive);
        RecyclerView panel = editor.findViewById(R.id.dots_panel);
        idle(100);
        panel.getLayoutManager().findViewByPosition(3).findViewById(R.id.iv).performClick();
        assertEquals(3, MainActivity.selectedStampType);
        drag(stamps, 10, 10, 20, 20, 30, 30, 40, 40, 50, 50, 60, 60, 70, 70, 80, 80, 90, 90, 100, 100);
        assertTrue(countPixels(stampColor) > 0);

        // Clear removes the drawn dots. The second dots click turns stamping off again, so the
        // last drag draws nothing.
        editor.findViewById(R.id.clear_dots).performClick();
        assertEquals(0, countPixels(stampColor));
        editor.findViewById(R.id.dots).performClick();
        drag(stamps, 10, 10, 20, 20, 30, 30, 40, 40, 50, 50, 60, 60, 70, 70, 80, 80, 90, 90, 100, 100);
        assertEquals(0, countPixels(stampColor));
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() {
        // Saving is expected to write exactly one file into galleryDir, at the canvas's width, and
        // then open the share screen with that file's path under "uripath" and value 1.
        editor.findViewById(R.id.save).performClick();
        File[] saved = galleryDir().listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(canvas.getWidth(), picture.getWidth());
        Intent share = started(NameArt_Share.class);
        assertEquals(saved[0].getPath(), share.getStringExtra("uripath"));
        assertEquals(1, share.getIntExtra("value", 0));
    }
}
