/*
 * Robolectric tests of NameArt_Share opened on one saved image: deleting after a confirm dialog,
 * cancelling, the share panel and its targets, going home, and closing with and without an ad
 * object. The intent's uripath names the file. Value 0 shows the delete button and value 1 hides
 * it.
 */
package com.draterix;

import static com.draterix.TestSupport.galleryDir;
import static com.draterix.TestSupport.idle;
import static com.draterix.TestSupport.noAdObject;
import static com.draterix.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private File file;
    private NameArt_Share share;

    @Before
    public void openShareScreen() throws Exception {
        // FileProvider keeps the roots it read; each test has its own external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Builds the home screen first, as the app does before this screen; HomeScreenActivity
        // holds the static ad fields that noAdObject later resets.
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        // A 40 by 30 blue PNG in the gallery folder; its width is checked against the loaded
        // bitmap.
        file = writeImage(new File(galleryDir(), "art.png"), 40, 30, Color.BLUE, 1000);
        Intent intent = new Intent().putExtra("uripath", file.getPath()).putExtra("value", 0);
        share = Robolectric.buildActivity(NameArt_Share.class, intent).setup().get();
    }

    @Test
    public void deletesTheFileAfterConfirming() {
        assertEquals(40, NameArt_Share.sharedImage.getWidth());
        share.findViewById(R.id.delete).performClick();
        // Lets posted and delayed work, such as animations, run before the dialog is looked up.
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Opening the dialog alone deletes nothing.
        assertTrue(file.exists());
        dialog.findViewById(R.id.delete).performClick();
        assertFalse(file.exists());
        // Confirming sets RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
    }

    @Test
    public void cancelKeepsTheFile() {
        share.findViewById(R.id.delete).performClick();
        idle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(file.exists());
        assertFalse(share.isFinishing());
    }

    @Test
    public void sharesThroughTheChooserOrSaysTheTargetIsMissing() {
        share.findViewById(R.id.open_share).performClick();
        assertEquals(View.VISIBLE, share.findViewById(R.id.shareimageslayout).getVisibility());
        share.findViewById(R.id.close_share).performClick();
        // The panel hides only after delayed work has run, hence the idle before checking
        // INVISIBLE.
        idle(1000);
        assertEquals(View.INVISIBLE, share.findViewById(R.id.shareimageslayout).getVisibility());

        share.findViewById(R.id.more_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent. Its stream is a FileProvider content URI for the
        // file, with the gallery folder mapped to the gallery path.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.draterix.fileprovider/gallery/art.png", uri.toString());

        share.findViewById(R.id.whatsapp_share).performClick();
        // Robolectric's package manager has no WhatsApp installed, so that target shows the
        // not-installed toast.
        assertEquals("WhatsApp is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeReturnsToTheHomeScreenAndBackCloses() {
        share.findViewById(R.id.home).performClick();
        // The home button acts after a delay, so the looper is idled before the started activity
        // is read.
        idle(1000);
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        ActivityController<NameArt_Share> other = Robolectric.buildActivity(NameArt_Share.class,
                new Intent().putExtra("uripath", file.getPath()).putExtra("value", 1)).setup();
        assertEquals(View.INVISIBLE, other.get().findViewById(R.id.delete).getVisibility());
        other.get().onBackPressed();
        assertTrue(other.get().isFinishing());

        // With the ad fields reset, back must still close the screen.
        noAdObject();
        NameArt_Share again = Robolectric.buildActivity(NameArt_Share.class,
                new Intent().putExtra("uripath", file.getPath()).putExtra("value", 1)).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
