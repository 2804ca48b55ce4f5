/*
 * Tests of the text styling screen. It is opened from the editor's text button and restyles the
 * static preview TextView, MyTextActivity.previewText, as text is typed, the size slider moves,
 * and colours, shadows and fonts are picked. Shadows sit in a ViewPager tab and fonts in a grid.
 * When the screen ends with RESULT_OK, the editor places a bitmap of the preview on its canvas.
 * The colour list gets its adapter only after background loading, so the tests wait for the
 * adapter before touching the list. One test checks that this loading still completes when the
 * screen ends first.
 */
package com.draterix.activity;

import static com.draterix.TestSupport.await;
import static com.draterix.TestSupport.drag;
import static com.draterix.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draterix.R;
import com.draterix.seekbar.DiscreteSeekBar;
import com.draterix.tabs.SecondTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyTextActivityTest {

    /**
     * The screen is built from the intent the editor actually started, so it receives the editor's
     * extras.
     */
    private static MyTextActivity open(MainActivity editor) {
        editor.findViewById(R.id.text).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(MyTextActivity.class.getName(), intent.getComponent().getClassName());
        MyTextActivity activity = Robolectric.buildActivity(MyTextActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    /**
     * The adapter appears only when the colour icons have loaded, so the helper waits for it. The
     * idle that follows lets the list lay out its rows before callers use findViewByPosition.
     */
    private static RecyclerView colours(MyTextActivity activity) throws InterruptedException {
        RecyclerView colours = activity.findViewById(R.id.color_recyler);
        await(() -> colours.getAdapter() != null);
        idle(100);
        return colours;
    }

    /**
     * r, a third of the bar's height, is taken as the thumb's inset at each end. The drag runs
     * along y = 5 from r to r + fraction × (width − 2r). For example, a fraction of 0.45 is
     * expected to give progress 45.
     */
    private static void slide(DiscreteSeekBar slider, float fraction) {
        float r = slider.getHeight() / 3f;
        drag(slider, r, 5, r + (slider.getWidth() - 2 * r) * fraction, 5);
    }

    @Test
    public void stylesTheTextAndHandsItToTheEditor() throws Exception {
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        MyTextActivity activity = open(editor);
        ((EditText) activity.findViewById(R.id.text_input)).setText("Hi");
        // The preview is a static field, so the test can read it without looking up the screen's
        // views.
        TextView preview = MyTextActivity.previewText;
        assertEquals("Hi", preview.getText().toString());

        // A full slide sets the largest size, 75.
        slide(activity.findViewById(R.id.text_size), 1f);
        assertEquals(75f, preview.getTextSize(), 0.01);

        // Colour item 4 sets the text to R.color.meterial3.
        colours(activity).getLayoutManager().findViewByPosition(4).findViewById(R.id.iv).performClick();
        assertEquals(ContextCompat.getColor(activity, R.color.meterial3), preview.getCurrentTextColor());

        ViewPager pager = activity.findViewById(R.id.pager);
        // Page 1 holds the SecondTabFragment, whose root view is the shadow list of 19 colours.
        // Its item 2 sets the shadow to meterial2.
        pager.setCurrentItem(1);
        idle(500);
        RecyclerView shadows = null;
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SecondTabFragment) {
                shadows = (RecyclerView) tab.getView();
            }
        }
        assertEquals(19, shadows.getAdapter().getItemCount());
        shadows.getLayoutManager().findViewByPosition(2).findViewById(R.id.iv).performClick();
        assertEquals(ContextCompat.getColor(activity, R.color.meterial2), preview.getShadowColor());

        // Page 2 is the font grid of 39 cells. assertNotSame checks identity, so each cell's label
        // must carry a different Typeface object from the plain layout's default.
        pager.setCurrentItem(2);
        idle(500);
        GridView fonts = activity.findViewById(R.id.gridView);
        assertEquals(39, fonts.getAdapter().getCount());
        Typeface plain = ((TextView) activity.getLayoutInflater().inflate(R.layout.layout, fonts, false)
                .findViewById(R.id.check1)).getTypeface();
        for (int i = 0; i < 39; i++) {
            TextView label = fonts.getAdapter().getView(i, null, fonts).findViewById(R.id.check1);
            assertNotSame("cell " + i, plain, label.getTypeface());
        }
        // Tapping cell 3 gives the preview a typeface other than the default.
        fonts.performItemClick(null, 3, 3);
        assertNotNull(preview.getTypeface());
        assertNotSame(Typeface.DEFAULT, preview.getTypeface());

        activity.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FrameLayout canvas = editor.findViewById(R.id.canvas);
        int before = canvas.getChildCount();
        // The editor is fed the result directly. It must add exactly one child, a bitmap as wide
        // as the preview.
        shadowOf(editor).receiveResult(new Intent(editor, MyTextActivity.class), Activity.RESULT_OK, null);
        assertEquals(before + 1, canvas.getChildCount());
        Bitmap placed = ((BitmapDrawable) ((ImageView) canvas.getChildAt(1)).getDrawable()).getBitmap();
        assertEquals(preview.getWidth(), placed.getWidth());
    }

    /**
     * The icon thread waits on the resources, held here, while the screen ends. The text field's
     * own background work gets the services that it makes beforehand, so that it needs no
     * resources while they are held.
     */
    @Test
    public void theColourIconsArriveEvenWhenTheScreenEndsFirst() throws Exception {
        // The replacement handler collects uncaught exceptions from every thread, including the
        // icon thread, instead of letting them end the run unseen.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Only create has run at this point, so both system services are fetched before the lock
        // below is taken.
        ActivityController<MyTextActivity> screen = Robolectric.buildActivity(MyTextActivity.class).create();
        screen.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        screen.get().getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
        RecyclerView colours;
        // Every lifecycle step after create runs while the AssetManager's monitor is held, so the
        // icon loading cannot proceed until the screen is destroyed.
        synchronized (screen.get().getAssets()) {
            screen.start().resume().visible();
            colours = screen.get().findViewById(R.id.color_recyler);
            screen.pause().stop().destroy();
        }
        // The wait ends on either a filled adapter or the first crash, so a crash does not leave
        // the test waiting for an adapter that never comes.
        await(() -> colours.getAdapter() != null || !crashes.isEmpty());
        // The previous handler is restored before any assertion, so a failing check cannot leave
        // the collecting handler installed for later tests.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // Comparing with "[]" puts any caught crash into the failure message.
        assertEquals("[]", crashes.toString());
        assertEquals(20, colours.getAdapter().getItemCount());
    }

    @Test
    public void colourListStartsWithTheMultiColourAndTheSliderMapsToSizes() throws Exception {
        MyTextActivity activity = open(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView colours = colours(activity);
        // The list holds 20 colours, and the first shows the multi_color drawable.
        assertEquals(20, colours.getAdapter().getItemCount());
        ImageView first = colours.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv);
        Bitmap multi = BitmapFactory.decodeResource(activity.getResources(), R.drawable.multi_color);
        assertTrue(multi.sameAs(((BitmapDrawable) first.getDrawable()).getBitmap()));
        // picked before the text is typed, the fill still spans the text
        first.performClick();
        ((EditText) activity.findViewById(R.id.text_input)).setText("Rainbow");
        idle(100);
        TextView preview = MyTextActivity.previewText;
        Bitmap drawn = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(drawn));
        Set<Integer> hues = new HashSet<>();
        float[] hsv = new float[3];
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                if (Color.alpha(drawn.getPixel(x, y)) == 255) {
                    Color.colorToHSV(drawn.getPixel(x, y), hsv);
                    // Each fully opaque pixel's hue is put into one of twelve 30-degree buckets;
                    // for example, a hue of 95 falls in bucket 3. Four or more distinct buckets
                    // show that a multi-colour fill spans the text.
                    hues.add((int) hsv[0] / 30);
                }
            }
        }
        assertTrue(hues.toString(), hues.size() >= 4);

        DiscreteSeekBar slider = activity.findViewById(R.id.text_size);
        // The slider is expected to give size 25 at progress 0, 47 at progress 45 and 75 at
        // progress 100.
        slide(slider, 0f);
        assertEquals(25f, MyTextActivity.previewText.getTextSize(), 0.01);
        slide(slider, 0.45f);
        assertEquals(45, slider.getProgress());
        assertEquals(47f, MyTextActivity.previewText.getTextSize(), 0.01);

        // with no preview the slider changes nothing and does not fail
        MyTextActivity.previewText = null;
        slide(slider, 1f);
        assertEquals(100, slider.getProgress());
        assertNull(MyTextActivity.previewText);
    }
}
