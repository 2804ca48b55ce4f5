/*
 * Hosts a full-screen crop screen. onCreate takes the bitmap from MainActivity.cropSourceBitmap,
 * wires undo, redo, reset and seek-bar controls to a SomeView, and maps the two seek bars to the
 * static offsetX and offsetY. When OK is pressed, a background task builds a soft-edged mask from
 * the closed path through SomeView.points, or from the whole image when there are no points. It
 * then finds the bounding box of the kept pixels and crops to that box. Results land in the static
 * sourceBitmap and clipBitmap, and the points list is shifted in place, so the call order
 * renderMaskedBitmap, findContentBounds, cropWithPath matters.
 */
package com.draterix.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.draterix.R;
import com.draterix.seekbar.DiscreteSeekBar;
import com.draterix.view.SomeView;

/**
 * Listens to the default shared preferences so that, after any change, onSharedPreferenceChanged
 * attaches the seek-bar touch listeners.
 */
public class CroppingActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Image being cropped. It is set from MainActivity.cropSourceBitmap in onCreate, and
     * cropToContent and cropWithPath replace it with new mutable ARGB_8888 copies.
     */
    public static Bitmap sourceBitmap;
    /**
     * Written by cropWithPath with the path-masked crop, sized to the content box.
     */
    public static Bitmap clipBitmap;
    /**
     * Static so lockButtonsTemporarily and the listeners can dim or re-enable them.
     */
    public static Button resetButton, undoButton, redoButton;
    /**
     * Pixel offsets equal to (value - 50) * offsetScale, a range of -200..200. The initial 100 is
     * overwritten at the end of onCreate, where the starting progress gives offsetX 200 and
     * offsetY -200.
     */
    public static float offsetX = 100f;
    public static float offsetY = 0;
    /**
     * Replaced in onCreate by one twelfth of the larger screen side, e.g. 2340 / 12 = 195 on a
     * 1080 by 2340 display.
     */
    int margin = 40;
    private DiscreteSeekBar seekBarX, seekBarY;
    /**
     * Pixels per seek-bar step; with max 100 and midpoint 50 it bounds both offsets to plus or
     * minus 200.
     */
    private float offsetScale = 4f;
    private SomeView cropView;
    private LinearLayout seekBarLayout;
    private ImageButton toggleButton;
    private boolean locked = false;
    /**
     * Flipped by the toggle button and cleared by hideSeekBarRunnable.
     */
    private boolean seekBarVisible = true;
    /**
     * Slides the panel out and marks it hidden; posted 3000 ms after set-up by
     * lockButtonsTemporarily. It shows seekbar_left, the same icon the toggle uses for the hidden
     * state.
     */
    Runnable hideSeekBarRunnable = new Runnable() {
        @Override
        public void run() {
            seekBarLayout.startAnimation(slideOutAnimation);
            seekBarLayout.setVisibility(View.INVISIBLE);
            seekBarVisible = false;
            toggleButton.setImageResource(R.mipmap.seekbar_left);
        }
    };
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     */
    Handler handler = new Handler();
    private SharedPreferences preferences;
    private RelativeLayout cropPathLayout;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    /**
     * Trims sourceBitmap by probing only the top row and then the column at minX, not every pixel.
     * The x scan sets minX at the first non-zero alpha and maxX at the next zero alpha, or at
     * width-1 when the run reaches the right edge. Example: row 0 transparent at 0..9, opaque at
     * 10..49 and transparent at 50 gives minX 10, maxX 50 and width 40. If row 0 has no opaque
     * pixel, minX stays 0 and maxX stays width.
     */
    private void cropToContent() {
        int x, y;
        int minX = 0, minY = 0;
        int maxX = sourceBitmap.getWidth(), maxY = sourceBitmap.getHeight();
        boolean minXFound = false, minYFound = false;

        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        // Find bounds of non-transparent pixels
        for (x = 0; x < width; x++) {
            int pixel = sourceBitmap.getPixel(x, 0);
            if (!minXFound) {
                if (Color.alpha(pixel) != 0) {
                    minX = x;
                    minXFound = true;
                }
            } else if (Color.alpha(pixel) == 0 || x == width-1) {
                maxX = x;
                break;
            }
        }
        // Same scan down column minX; if nothing there is opaque, minY stays 0 and maxY stays
        // height, keeping the full height.
        for (y = 0; y < height; y++) {
            int pixel = sourceBitmap.getPixel(minX, y);
            if (!minYFound) {
                if (Color.alpha(pixel) != 0) {
                    minY = y;
                    minYFound = true;
                }
            } else if (Color.alpha(pixel) == 0 || y == height-1) {
                maxY = y;
                break;
            }
        }

        // Crops only when both spans are positive, otherwise sourceBitmap is left unchanged.
        // Translating by -minX, -minY moves the box corner to 0,0 of the new bitmap.
        if (maxX > minX && maxY > minY) {
            Bitmap croppedBitmap = Bitmap.createBitmap(maxX - minX, maxY - minY, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(croppedBitmap);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-minX, -minY);
            canvas.drawBitmap(sourceBitmap, matrix, null);
            sourceBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /**
     * Takes bounds from findContentBounds over a bitmap of sourceBitmap's size, so the box is in
     * sourceBitmap pixel coordinates. An empty array ends the activity without cropping.
     */
    private void cropWithPath(int[] contentBounds) {

       if (contentBounds.length == 0) {
            finish();
            return;
        }

        int minX = contentBounds[0];
        int minY = contentBounds[1];
        int maxX = contentBounds[2];
        int maxY = contentBounds[3];
        // Example: bounds {3, 5, 7, 9} give a 4 by 4 bitmap covering x 3..6 and y 5..8.
        int width = maxX - minX;
        int height = maxY - minY;

        clipBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Blur radius 25 feathers the mask edge in clipBitmap, a narrower edge than the 100 used
        // on OK by renderMaskedBitmap.
        paint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.NORMAL));
        Path path = new Path();

        // Translate path points based on contentBounds
        int i = 0;
        // Shifts the shared points in place so they match the cropped coordinates; calling this
        // again on the same list would shift them a second time.
        while(i < SomeView.points.size()) {
            Point point = SomeView.points.get(i);
            point.x -= minX;
            point.y -= minY;

            i = i + 1;
        }

        // Draw the adjusted path
        if (SomeView.points.size() > 0) {
            for (i = 0; i < SomeView.points.size(); i++) {
                if (i == 0) {
                    path.moveTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
                } else {
                    path.lineTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
                }
            }
        } else {
            // With no points, the mask is the whole canvas rectangle, so clipBitmap keeps every
            // pixel of the box.
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
        }


        path.close();

        canvas.drawPath(path, paint);
        // SRC_IN keeps source pixels only where the path left alpha, scaled by that alpha, so
        // clipBitmap stays transparent outside the path.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, -minX, -minY, paint);

        // Replaces sourceBitmap with a plain, unmasked crop of the same box. On OutOfMemoryError
        // the error is logged and sourceBitmap keeps its old size, while clipBitmap is already
        // set.
        try {
            Bitmap maskedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(maskedBitmap);
            canvas1.drawBitmap(sourceBitmap, -minX, -minY, null);
            sourceBitmap = maskedBitmap.copy(Bitmap.Config.ARGB_8888, true);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls getPixel on every pixel, so the cost grows with width times height. It returns {minX,
     * minY, maxX, maxY} with inclusive maxima over all pixels whose alpha is non-zero. Example:
     * opaque pixels only at (3,5) and (7,9) give {3, 5, 7, 9}.
     */
    private int[] findContentBounds(Bitmap bitmap){

        int x, y;
        int minX = bitmap.getWidth(), minY = bitmap.getHeight();
        int maxX = 0, maxY = 0;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Find the bounding box of non-transparent pixels
        for (x = 0; x < width; x++) {
            for (y = 0; y < height; y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) != 0) { // Non-transparent pixel
                    if (x < minX) {
                        minX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }

        // Returns empty when no pixel is opaque (minX stays at width, above maxX 0) or when the
        // content is a single column or row; cropWithPath then finishes the activity.
        if (maxX > minX && maxY > minY) {
            return new int[]{minX, minY, maxX, maxY};
        } else {
            return new int[]{};
        }
    }

    /**
     * Dims undo, redo and reset to alpha 0.2 and makes them unclickable, and schedules the panel
     * to hide after 3000 ms. The buttons come back elsewhere: an undo click re-enables redo, and a
     * touch-down on seekBarX, once its listener is attached, re-enables reset.
     */
    private void lockButtonsTemporarily() {
        resetButton.setAlpha(0.5f);
        resetButton.setClickable(false);
        undoButton.setAlpha(0.2f);
        undoButton.setClickable(false);
        redoButton.setAlpha(0.2f);
        redoButton.setClickable(false);
        // The second assignment wins, leaving reset at 0.2 like the others.
        resetButton.setAlpha(0.2f);
        resetButton.setClickable(false);
        handler.postDelayed(hideSeekBarRunnable, 3000);
        // seekbar_right is the icon the toggle uses for the visible state; it holds until the
        // delayed runnable swaps it.
        toggleButton.setImageResource(R.mipmap.seekbar_right);
    }

    /**
     * Returns a new bitmap of sourceBitmap's size with only the pixels inside the closed path
     * through SomeView.points, edges feathered by blurRadius, and transparency outside. Points are
     * used directly as bitmap pixel coordinates. With no points, cropToContent first trims
     * sourceBitmap, and the mask then covers all of it.
     */
    protected Bitmap renderMaskedBitmap(int blurRadius) {
        if (SomeView.points.size() == 0) {
            cropToContent();
        }

        Bitmap maskedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Canvas canvas= new Canvas(maskedBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        Path path = new Path();

        if(SomeView.points.size() > 0) {
            for (int j = 0; j < SomeView.points.size(); j++) {
                if (j == 0) {
                    path.moveTo(SomeView.points.get(j).x, SomeView.points.get(j).y);
                } else {
                    path.lineTo(SomeView.points.get(j).x, SomeView.points.get(j).y);
                }
            }
        } else {
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
        }

        path.close();
        // The path is drawn first so its alpha becomes the destination that SRC_IN keeps source
        // pixels against.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return maskedBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.croped_activity);

        cropView = (SomeView) findViewById(R.id.customview);
        sourceBitmap = MainActivity.cropSourceBitmap;
        System.gc();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        margin = Math.max(width / 12, height / 12);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // From here on, any change to the default preferences calls onSharedPreferenceChanged.
        preferences.registerOnSharedPreferenceChangeListener(this);

        seekBarLayout = (LinearLayout) findViewById(R.id.crop_seek);

        seekBarX = (DiscreteSeekBar) findViewById(R.id.seekBar3);
        seekBarY = (DiscreteSeekBar) findViewById(R.id.seekBar4);
        toggleButton = (ImageButton) findViewById(R.id.show_seekbar);
        locked = preferences.getBoolean("locked", false);
        ImageButton okButton = (ImageButton) findViewById(R.id.crop_ok);
        undoButton = (Button) findViewById(R.id.crop_undo);
        redoButton = (Button) findViewById(R.id.crop_redo);
        resetButton = (Button) findViewById(R.id.crop_reset);
        cropPathLayout = (RelativeLayout) findViewById(R.id.main_crop_path);
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);
        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);
        try {
            // The panel is shown and the buttons dimmed only when a bitmap was handed over;
            // exceptions are logged and set-up continues.
            if (sourceBitmap != null) {
                seekBarLayout.setVisibility(View.VISIBLE);
                lockButtonsTemporarily();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both background changes happen within this one click, around the reset call.
                resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.options_selected_bg));
                if(cropView != null) cropView.reset();
                resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.Transparent));

            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.options_selected_bg));
                // Undo is what makes redo usable after lockButtonsTemporarily dimmed it.
                redoButton.setAlpha(1f);
                redoButton.setClickable(true);
                if(cropView != null) cropView.undo();
                undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.Transparent));

            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.options_selected_bg));
                if(cropView != null) cropView.redo();
                redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.Transparent));

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cropView.invalidate();
                // The crop work runs on the AsyncTask worker thread; onPreExecute and
                // onPostExecute only pass through to the base behaviour.
                new AsyncTask<String, Integer, String>(){
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    // Not an override; onPostExecute forwards here, and this calls the base
                    // onPostExecute.
                    protected void onPostResult(String result) {
                        super.onPostExecute(result);
                    }

                    // The mask must exist before its bounds are measured, and cropWithPath needs
                    // those bounds together with the unshifted points. Any exception is logged,
                    // but RESULT_OK is still set and the activity finished, both from this worker
                    // thread.
                    protected String cropInBackground(String... strings) {

                        try {
                            Bitmap maskedBitmap = renderMaskedBitmap(100);
                            int[] contentBounds = findContentBounds(maskedBitmap);
                            cropWithPath(contentBounds);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        setResult(RESULT_OK);
                        finish();
                        return null;
                    }

                    @Override
                    protected String doInBackground(String[] objects) {
                        return cropInBackground(objects);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        onPostResult(s);
                    }
                }.execute();
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flipped flag picks the branch, and the view changes are posted to
                // cropPathLayout to run on the main thread after this click. hideSeekBarRunnable
                // is not removed here, so within the first 3000 ms it can still hide the panel and
                // clear the flag.
                seekBarVisible = !seekBarVisible;

                if (seekBarVisible) {
                    toggleButton.setImageResource(R.mipmap.seekbar_right);
                    cropPathLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            seekBarLayout.setVisibility(View.VISIBLE);
                            seekBarLayout.startAnimation(slideInAnimation);
                        }
                    });
                } else {
                    toggleButton.setImageResource(R.mipmap.seekbar_left);
                    cropPathLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            seekBarLayout.startAnimation(slideOutAnimation);
                            seekBarLayout.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });

        seekBarX.setMax(100);
        // Starting progress 100 gives offsetX (100 - 50) * 4 = 200.
        seekBarX.setProgress(100);
        seekBarX.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // All three branches equal (value - 50) * offsetScale; e.g. 30 gives -80, 50 gives
                // 0, 75 gives 100. cropView is then asked to redraw.
                if (value < 50) {
                    offsetX = -(50 - value) * offsetScale;
                } else if (value > 50) {
                    offsetX = (value - 50) * offsetScale;
                } else {
                    offsetX = 0;
                }

                if(cropView != null) {
                    cropView.invalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        seekBarY.setMax(100);
        // Starting progress 0 gives offsetY -(50 - 0) * 4 = -200.
        seekBarY.setProgress(0);
        seekBarY.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                if (value < 50) {
                    offsetY = -(50 - value) * offsetScale;
                } else if (value > 50) {
                    offsetY = (value - 50) * offsetScale;
                } else {
                    offsetY = 0;
                }

                if(cropView != null) {
                    cropView.invalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // Applies the listeners' mapping to the starting progress, so the offsets hold 200 and
        // -200 before cropView.reset runs.
        int progressX = seekBarX.getProgress();
        if (progressX < 50) {
            offsetX = -(50 - progressX) * offsetScale;
        } else if (progressX > 50) {
            offsetX = (progressX - 50) * offsetScale;
        } else {
            offsetX = 0;
        }
        int progressY = seekBarY.getProgress();
        if (progressY < 50) {
            offsetY = -(50 - progressY) * offsetScale;
        } else if (progressY > 50) {
            offsetY = (progressY - 50) * offsetScale;
        } else {
            offsetY = 0;
        }

        if(cropView != null) cropView.reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles and clears only SomeView.sourceBitmap; this activity's static sourceBitmap and
        // clipBitmap keep their references.
        if(SomeView.sourceBitmap != null) {
            try {
                SomeView.sourceBitmap.recycle();
                SomeView.sourceBitmap = null;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            // Runs on every change to the default preferences, whatever the key, and each call
            // replaces the touch listeners from the previous call.
            seekBarX.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // On touch-down, reset returns to full alpha and becomes clickable; returning
                    // false lets seekBarX handle the touch as usual.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        try {
                            resetButton.setAlpha(1f);
                            resetButton.setClickable(true);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });

            seekBarY.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    }
                    // Returning false leaves every event to seekBarY's own handling.
                    return false;
                }
            });

    }
}
