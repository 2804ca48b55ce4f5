package com.draterix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: image files, touches and waiting for the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static File galleryDir() {
        // The folder the gallery lists, under Robolectric's external storage for each test.
        return new File(Environment.getExternalStorageDirectory(), "Name Art Creator");
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Writes a solid image file (PNG unless the name ends in .jpg) and dates it. */
    public static File writeImage(File file, int width, int height, int color, long modified) throws Exception {
        // mkdirs does nothing when the folder already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(width, height, color).compress(file.getName().endsWith(".jpg")
                    ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery lists files by this time, newest first. For example, 1_000_000 sorts before
        // 1_001_000.
        file.setLastModified(modified);
        return file;
    }

    /** As after the app's process restarts past the home screen: no ad object, and an ad due. */
    public static void noAdObject() {
        HomeScreenActivity.interstitialAd = null;
        HomeScreenActivity.timerFinished = false;
        HomeScreenActivity.adCounter = 0;
    }

    /** Runs the main looper, including delayed work such as animations, for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms sleep and 50 ms idle, about 5 s of real time. It
        // returns without failing if the condition never holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(50);
        }
    }

    /** A touch of one finger or more, at the given points, x and y in turn. */
    public static void touch(View view, int action, float... points) {
        // An odd value at the end of the points is ignored.
        int count = points.length / 2;
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the pair order: 0 for the first point, 1 for the second.
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = points[2 * i];
            at[i].y = points[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
        // The event is recycled after dispatch, so the view must not keep it.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two fingers put down at the first pair of points, moved to the second pair and lifted. */
    public static void pinch(View view, float[] from, float[] to) {
        // Puts pointer index 1 into the action, so the pointer-down and pointer-up events name the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first finger goes down alone before both are reported, as on a real screen.
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | second, from);
        touch(view, MotionEvent.ACTION_MOVE, to);
        touch(view, MotionEvent.ACTION_POINTER_UP | second, to);
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
    }

    /** A drag through the given points, x and y in turn. */
    public static void drag(View view, float... points) {
        touch(view, MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
        }
        // Lifts at the last point, so a single point gives a plain tap.
        touch(view, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
    }
}
