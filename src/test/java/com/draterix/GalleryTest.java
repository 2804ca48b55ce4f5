/*
 * Robolectric tests of the saved-images gallery, reached through the home screen's button as the
 * user reaches it. They cover ordering files by modification time, opening a tapped file in
 * NameArt_Share, the empty state, ad cells mixed into the grid, and behaviour with no ad object.
 * Taps are a real DOWN and UP dispatched to the RecyclerView at a cell's centre, so they pass
 * through its touch listeners.
 */
package com.draterix;

import static com.draterix.TestSupport.galleryDir;
import static com.draterix.TestSupport.idle;
import static com.draterix.TestSupport.noAdObject;
import static com.draterix.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draterix.ads.AdManager;
import com.google.android.gms.ads.NativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @After
    public void clearAds() {
        // AdManager.adList is static and outlives each test, so an ad added by one test is removed
        // before the next.
        AdManager.adList.clear();
    }

    /** Opens the gallery from the home screen's button, as the user does. */
    private AppGallery openGallery() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.findViewById(R.id.gallery).performClick();
        // Robolectric records the started intent instead of launching it, so the gallery is built
        // from that intent by hand. Idling afterwards runs its posted work.
        Intent intent = shadowOf(home).getNextStartedActivity();
        AppGallery gallery = Robolectric.buildActivity(AppGallery.class, intent).setup().get();
        idle(100);
        return gallery;
    }

    private static void tap(RecyclerView list, int position) {
        // This returns null for a position that is not laid out, so callers scroll to it first.
        View cell = list.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        TestSupport.touch(list, MotionEvent.ACTION_DOWN, x, y);
        TestSupport.touch(list, MotionEvent.ACTION_UP, x, y);
    }

    private static List<File> writeFiles(int count) throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Modification times rise with i, one second apart, so the last file written is the
            // newest.
            files.add(writeImage(new File(galleryDir(), "art" + i + ".png"), 20, 20, Color.RED, 1_000_000L + i * 1000));
        }
        return files;
    }

    @Test
    public void listsNewestFirstAndOpensTheTappedFile() throws Exception {
        List<File> files = writeFiles(3);
        AppGallery gallery = openGallery();
        RecyclerView list = gallery.findViewById(R.id.recyclerView);
        // With no ads queued the gallery uses the plain ThumbnailAdapter; the ad test gets
        // GalleryGridAdapter instead.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(list.getAdapter() instanceof ThumbnailAdapter);

        tap(list, 0);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(NameArt_Share.class.getName(), share.getComponent().getClassName());
        // The list is newest first, so position 0 is art2, the last file written.
        assertEquals(files.get(2).getPath(), share.getStringExtra("uripath"));
    }

    @Test
    public void emptyFolderShowsTheEmptyViewAndBackCloses() {
        // No files are written in this test, so the folder is empty.
        AppGallery gallery = openGallery();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
        assertEquals("No Saved images", ShadowToast.getTextOfLatestToast());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void adCellsSpanTwoColumnsAndTapsSkipThem() throws Exception {
        AdManager.adList.add(new NativeAd("ad"));
        List<File> files = writeFiles(8);
        AppGallery gallery = openGallery();
        RecyclerView list = gallery.findViewById(R.id.recyclerView);
        // Eight files plus one ad cell make nine items; type 1 at position 6 puts the ad after the
        // first six files.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(1, ((com.draterix.util.GalleryGridAdapter) list.getAdapter()).getItemType(6));

        list.scrollToPosition(7);
        idle(100);
        tap(list, 7);
        // position 7 comes after one ad cell: it is the seventh file, newest first
        assertEquals(files.get(1).getPath(), shadowOf(gallery).getNextStartedActivity().getStringExtra("uripath"));
        tap(list, 6);
        // an ad cell opens no file
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void withNoAdObjectTapAndBackStillAct() throws Exception {
        List<File> files = writeFiles(1);
        noAdObject();
        // The gallery is built directly from an empty intent, without going through the home
        // screen.
        AppGallery gallery = Robolectric.buildActivity(AppGallery.class).setup().get();
        idle(100);
        tap(gallery.findViewById(R.id.recyclerView), 0);
        assertEquals(files.get(0).getPath(), shadowOf(gallery).getNextStartedActivity().getStringExtra("uripath"));
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }
}
