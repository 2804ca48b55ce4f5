/*
 * Drives the image picker activity under Robolectric against a content provider that lists image
 * files the tests write. It checks each way a pick ends: a turned and scaled bitmap in text mode,
 * a crop that leads into the editor, the crop-choice dialog's results, the selection strip and
 * EXIF rotation. setUp registers the provider and writes three JPEGs in two folders, openPicker
 * builds the activity, and pickFirstPhoto taps the first grid cell. The crop activity's result is
 * fed back by hand with receiveResult. Background tasks run on the calling thread, and since the
 * provider's file list is static, tearDown empties it between tests.
 */
package com.draterix.multi_imagepicker;

import static com.draterix.TestSupport.await;
import static com.draterix.TestSupport.idle;
import static com.draterix.TestSupport.noAdObject;
import static com.draterix.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.draterix.AppState;
import com.draterix.HomeScreenActivity;
import com.draterix.R;
import com.draterix.activity.MainActivity;
import com.draterix.crop.CropImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /** The device's media store: it answers for the image files that a test made. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so that the registered provider and the tests share one list. tearDown clears it,
         * or files would pile up across tests.
         */
        static final List<File> images = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection, and each row supplies three values: an id
            // from the file's hash, the path, then the folder name. MatrixCursor rejects a row
            // whose length differs from its column count, so the projection must name exactly
            // three columns in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File image : images) {
                cursor.addRow(new Object[]{image.hashCode(), image.getPath(), image.getParentFile().getName()});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private File photo;

    @Before
    public void setUp() throws Exception {
        // Runs every AsyncTask on the calling thread, so a task the picker starts completes within
        // the call that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers the provider under "media", the media store's authority, so the picker's
        // queries reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        photo = writeImage(new File(camera, "photo.jpg"), 1200, 800, Color.GREEN, 1000);
        // photo is added first, so it is the first cell in the Camera grid, which pickFirstPhoto
        // taps.
        MediaProvider.images.add(photo);
        MediaProvider.images.add(writeImage(new File(camera, "other.jpg"), 100, 100, Color.RED, 1000));
        // Two files in DCIM/Camera and one in Pictures give two folders, which the tests count as
        // holding 2 and 1 images.
        MediaProvider.images.add(writeImage(new File(Environment.getExternalStorageDirectory(), "Pictures/p.jpg"), 10, 10, Color.RED, 1000));
    }

    @After
    public void tearDown() {
        MediaProvider.images.clear();
    }

    private static void setOrientation(File file, int orientation) throws Exception {
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    private static DeletedImageActivity openPicker(Intent intent) {
        DeletedImageActivity picker = Robolectric.buildActivity(DeletedImageActivity.class, intent).setup().get();
        // The tests read the folder list and grid right after this, so work queued during setup is
        // let run first.
        idle(100);
        return picker;
    }

    private static void pickFirstPhoto(DeletedImageActivity picker) {
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        // Position 0 is photo, the first file the provider lists. The cell must already be laid
        // out, or findViewByPosition returns null.
        grid.getLayoutManager().findViewByPosition(0).performClick();
    }

    @Test
    public void pickInTextModeSetsTheTurnedScaledBitmap() throws Exception {
        setOrientation(photo, ExifInterface.ORIENTATION_ROTATE_90);
        DeletedImageActivity picker = openPicker(new Intent().putExtra("text", true));
        ListView folders = picker.findViewById(R.id.gridview);
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.rv_photos)).getAdapter().getItemCount());

        pickFirstPhoto(picker);
        // 1200x800 is decoded at a sample size of 1200 / 500 = 2, then turned by 90 degrees
        assertEquals(400, AppState.savedBitmap.getWidth());
        // The 90-degree turn swaps the decoded 600x400 bitmap into one 400 wide and 600 high.
        assertEquals(600, AppState.savedBitmap.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void tapOnAFolderSwitchesTheGrid() {
        DeletedImageActivity picker = openPicker(new Intent().putExtra("text", true));
        ListView folders = picker.findViewById(R.id.gridview);
        // Position 1 is the Pictures folder, which holds only p.jpg.
        folders.performItemClick(folders.getChildAt(1), 1, 1);
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.rv_photos)).getAdapter().getItemCount());
    }

    @Test
    public void pickAndCropInCreateModeOpensTheEditor() throws Exception {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.findViewById(R.id.create).performClick();
        // The create button starts the picker, and its intent is reused so the picker runs in the
        // mode the home screen asks for.
        DeletedImageActivity picker = openPicker(shadowOf(home).getNextStartedActivity());
        pickFirstPhoto(picker);
        // The crop activity is not started within the click, so the test waits until a started
        // intent is queued.
        await(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // An aspectX of 1 asks for a square crop.
        assertEquals(1, crop.getIntExtra("aspectX", -1));

        CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        // Saving writes the crop back to the intent's image-path. Bounds of 640x640 show that the
        // square lock held on the 1200x800 photo.
        saveButton(cropImage).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(crop.getStringExtra("image-path"), size);
        assertEquals(640, size.outWidth);
        assertEquals(640, size.outHeight);

        // The two activities are built separately, so the crop's result is handed to the picker by
        // hand.
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, null);
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(crop.getStringExtra("image-path"), editor.getStringExtra("path"));
    }

    @Test
    public void withNoAdObjectACropStillOpensTheEditor() throws Exception {
        noAdObject();
        // fromMain mode must still go through CropImage into MainActivity after noAdObject() has
        // run.
        DeletedImageActivity picker = openPicker(new Intent().putExtra("fromMain", true));
        pickFirstPhoto(picker);
        await(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent crop = shadowOf(picker).getNextStartedActivity();
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    private static android.view.View saveButton(CropImage cropImage) {
        ViewGroup content = cropImage.findViewById(android.R.id.content);
        // The save button is the second child of the crop screen's root layout, so a change to
        // that layout order breaks this lookup.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void cropChoiceButtonsReturnOrCropThePhoto() throws Exception {
        Intent choose = new Intent().putExtra("cropped_images", true);
        // Manual and shape cropping end the pick at once, with their own flag set and the picked
        // file's original path.
        for (int button : new int[]{R.id.manual_cropping, R.id.shape_crop}) {
            // A fresh picker is built each round, since the previous one has already set its
            // result.
            DeletedImageActivity picker = openPicker(choose);
            pickFirstPhoto(picker);
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            Intent result = shadowOf(picker).getResultIntent();
            assertEquals(button == R.id.manual_cropping, result.getBooleanExtra("manual_crop", false));
            assertEquals(button == R.id.shape_crop, result.getBooleanExtra("shape_crop", false));
            assertEquals(photo.getPath(), result.getStringExtra("path"));
        }
        DeletedImageActivity picker = openPicker(choose);
        pickFirstPhoto(picker);
        ShadowDialog.getLatestDialog().findViewById(R.id.auto_cropping).performClick();
        await(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent crop = shadowOf(picker).getNextStartedActivity();
        // Auto cropping opens CropImage with aspectX 0, a crop without an aspect lock, and the
        // picker answers only once that crop's result comes back.
        assertEquals(0, crop.getIntExtra("aspectX", -1));

        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, null);
        // The result carries normal_crop and the cropped file's path, not the original's.
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("normal_crop", false));
        assertEquals(crop.getStringExtra("image-path"), shadowOf(picker).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void theStripShowsAPickAtOnceAndATapOnItDeselectsIt() {
        DeletedImageActivity picker = openPicker(new Intent().putExtra("cropped_images", true));
        pickFirstPhoto(picker);
        // Dismissing the dialog with back leaves the photo selected.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(100);
        RecyclerView strip = picker.findViewById(R.id.selected_photos);
        Button button = picker.findViewById(R.id.button);
        assertEquals(1, strip.getChildCount());
        // The label counts picks out of 5, and the button is disabled while nothing is picked.
        assertEquals("Done (1/5)", button.getText().toString());
        assertTrue(button.isEnabled());

        // Tapping a strip entry removes it from the selection and updates the label and button.
        strip.getChildAt(0).performClick();
        idle(100);
        assertEquals(0, strip.getChildCount());
        assertEquals(0, picker.selectedAdapter.getItemCount());
        assertEquals("Done (0/5)", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void exifOrientationGivesTheRotation() throws Exception {
        DeletedImageActivity picker = openPicker(new Intent().putExtra("text", true));
        // Before any orientation tag is set here, photo reads as no rotation.
        assertEquals(0, picker.getExifRotation(photo.getPath()));
        int[][] cases = {{ExifInterface.ORIENTATION_ROTATE_90, 90}, {ExifInterface.ORIENTATION_ROTATE_180, 180},
                {ExifInterface.ORIENTATION_ROTATE_270, 270}, {ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 0}};
        for (int[] c : cases) {
            setOrientation(photo, c[0]);
            assertEquals(c[1], picker.getExifRotation(photo.getPath()));
        }
        // A path that does not exist also gives 0 rather than an exception.
        assertEquals(0, picker.getExifRotation("/no/such/file.jpg"));
    }
}
