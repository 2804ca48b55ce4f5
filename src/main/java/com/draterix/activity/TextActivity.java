/*
 * Walks through a text one letter at a time, placing a user-picked image inside each letter's
 * shape, and collects one frame per letter. For the current letter, a letter image
 * (currentSourceBitmap) is drawn over the picked image (AppState.savedBitmap, or the filtered
 * AppState.previewBitmap) with DST_IN, so the picked image shows only where the letter is opaque.
 * Touches on cornerImage move, scale and rotate one shared Matrix, and every touch event redraws
 * through it. Each tap on Next captures mainLayout, crops away transparent borders, scales it to
 * 300x300 and keeps it as a frame. After the last letter the frames are joined into the static
 * mergedBitmap and the activity ends with RESULT_OK. State passes to other screens through
 * AppState statics and the picker started for request code 1.
 */
package com.draterix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draterix.R;
import com.draterix.AppState;
import com.draterix.ImageArrays;
import com.draterix.TouchHelper;
import com.draterix.TouchState;
import com.draterix.adapter.OptionAdapter.EffectListener;
import com.draterix.filters.BitmapFilters;
import com.draterix.multi_imagepicker.DeletedImageActivity;

import java.util.ArrayList;

/**
 * Implements EffectListener so the effects list can report a tapped filter through onEffectClick.
 */
public class TextActivity extends Activity implements EffectListener
{

   /**
    * Joined strip of all frames, assigned just before the activity finishes with RESULT_OK; it is
    * static so it outlives this instance.
    */
   public static Bitmap mergedBitmap;
   private Animation buttonAnimation, nextButtonAnimation, zoomEnterAnimation, zoomExitAnimation, slideDownAnimation;
   RelativeLayout belowLayout, mainLayout;
   private RecyclerView effectsView;
   ImageButton effectsButton, nextButton, changeImageButton;
   /**
    * Number of frames to collect, read from the intent; once revealedCount reaches it, the next
    * capture is the last one and triggers the merge.
    */
   int frameCount;
   private ArrayList<Bitmap> effectBitmaps = new ArrayList<>();
   private Bitmap effectSource, effectThumb, scaledBitmap;
   int textIndex;
   /**
    * Starts at 1 and rises by one after each non-final capture; it is both the index of the next
    * letter to highlight and, at merge time, the number of frames.
    */
   private int revealedCount = 1;
   /**
    * Filter id passed to BitmapFilters, 1-based to match the ids used in buildEffectBitmaps.
    */
   private int effectId;
   private char currentCharacter;
   ArrayList<Bitmap> frames;
   public ImageView cornerImage, imageView, frontImage;
   public Bitmap currentSourceBitmap;
   /**
    * drawablePosition indexes imageDrawables and imageSmallDrawables; it is the character code
    * minus 65, so 'A' gives 0 and 'C' gives 2.
    */
   private int currentCharCode, drawablePosition;
   private boolean effectsVisible = false;
   /**
    * Set true after a new image is picked and cleared when the next letter starts; updatePreview
    * uses it to decide whether to refit the picked image or keep its current placement.
    */
   boolean editCurrentImage = false;
   private TextView textView;
   private String text;
   /**
    * Parallel resource arrays for the current style, both indexed by drawablePosition; the first
    * is shown in frontImage and the second is decoded as the letter mask.
    */
   private int[] imageDrawables, imageSmallDrawables;
   private boolean horizontal;
   private com.draterix.progress.ProgressDialog progressDialog;
   /**
    * Which panel is in front; it decides what Back does and what the shared button animation does
    * when it ends.
    */
   private enum Page
   {
      EFFECTSPAGE, HOMEPAGE
   }
   private Page page = Page.HOMEPAGE;
   /**
    * Owns the matrix that places the picked image; updatePreview and the touch redraws all read
    * and write this same matrix.
    */
   public ImageTouchListener imageTouchListener;

   /**
    * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap. A drawable without an
    * intrinsic size reports -1, and createBitmap rejects that size. Before Lollipop the drawable
    * is wrapped and mutated so drawing it does not act on the shared drawable state.
    */
   public static Bitmap drawableToBitmap(final Context context, final int drawableId)
   {
      Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
      {
         drawable = DrawableCompat.wrap(drawable).mutate();
      }
      Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
      return bitmap;
   }

   /**
    * Joins equal-sized frames into one row or column; the size comes from the first frame times
    * revealedCount, which equals frames.size() when this is called at the end. For three 300x300
    * frames laid out horizontally, the result is 900x300 and the frames start at x = 0, 300 and
    * 600.
    */
   private Bitmap mergeFrames(ArrayList<Bitmap> frames, boolean horizontal)
   {
      Bitmap mergedBitmap;
      Paint paint = new Paint();
      if (horizontal)
      {
         mergedBitmap = Bitmap.createBitmap(frames.get(0).getWidth() * revealedCount, frames.get(0).getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(mergedBitmap);
         int left = 0;
         for (int i = 0; i < frames.size(); i++)
         {
            canvas.drawBitmap(frames.get(i), left, 0f, paint);
            left = left + frames.get(0).getWidth();
         }
      }
      else
      {
         mergedBitmap = Bitmap.createBitmap(frames.get(0).getWidth(), frames.get(0).getHeight() * revealedCount, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(mergedBitmap);
         int top = 0;
         for (int i = 0; i < frames.size(); i++)
         {
            canvas.drawBitmap(frames.get(i), 0f, top, paint);
            top = top + frames.get(0).getHeight();
         }
      }
      return mergedBitmap;
   }

   /**
    * Shows the progress dialog, filters the full picked image in the background, then turns the
    * preview on and redraws the letter with the filtered image.
    */
   private void refreshImageAsync(final ImageView effectsIcon)
   {
      AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>()
      {

         @Override
         protected void onPreExecute()
         {
            progressDialog.show();
         }

         @Override
         protected String doInBackground(String... params)
         {
            // The filter is applied off the UI thread to the full picked image. The result goes
            // into AppState.previewBitmap, which the touch redraws then show while previewEnabled
            // is true.
            AppState.previewBitmap = BitmapFilters.applyFilter(effectId, AppState.savedBitmap);

            return null;
         }

         @Override
         protected void onPostExecute(String result)
         {
            AppState.previewEnabled = true;
            updatePreview(currentSourceBitmap, imageView, imageTouchListener.getMatrix(), AppState.savedBitmap, AppState.previewBitmap, AppState.previewEnabled);
            try
            {
               // Clears any color filter on the tapped icon's drawable; a failure here is only
               // printed, so the dialog below is still dismissed.
               effectsIcon.getDrawable().clearColorFilter();
               effectsIcon.invalidate();
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }

            progressDialog.dismiss();
         }
      };
      task.execute();
   }

   /**
    * DST_IN keeps what was drawn first (the picked image, placed by matrix) only where mainBitmap
    * is opaque, so the output has mainBitmap's size and alpha. When maskEnabled is false and
    * createImage is null, nothing is drawn first and the result is fully transparent.
    * redrawWithMatrix passes the preview flag and preview bitmap as maskEnabled and maskBitmap, so
    * the filtered image wins while preview is on.
    */
   public static void applyMask(ImageView imageView, Bitmap mainBitmap, Matrix matrix, Bitmap createImage, boolean maskEnabled, Bitmap maskBitmap)
   {

      Bitmap bitmapResult = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas maskCanvas = new Canvas(bitmapResult);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

      if (maskEnabled)
         maskCanvas.drawBitmap(maskBitmap, matrix, null);
      else if (createImage != null)
         maskCanvas.drawBitmap(createImage, matrix, null);

      maskCanvas.drawBitmap(mainBitmap, 0f, 0f, paint);
      paint.setXfermode(null);

      imageView.setImageBitmap(bitmapResult);
      imageView.invalidate();
      System.gc();
   }

   /**
    * Appends, without clearing, one bordered thumbnail for each filter id from 1 to 21 in order,
    * so list position p shows filter p + 1. Each thumbnail gets a 2 px white stroke drawn around
    * the thumb's bounds.
    */
   private void buildEffectBitmaps(Bitmap thumb)
   {
      for (int id = 1; id <= 21; id++)
      {
         Bitmap resultBitmap = BitmapFilters.applyFilter(id, thumb);
         Bitmap outputBitmap = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(outputBitmap);
         Paint borderPaint = new Paint();
         borderPaint.setStyle(Paint.Style.STROKE);
         borderPaint.setStrokeWidth(2f);
         borderPaint.setColor(Color.WHITE);
         canvas.drawBitmap(resultBitmap, 0f, 0f, null);
         canvas.drawRect(0f, 0f, thumb.getWidth(), thumb.getHeight(), borderPaint);
         effectBitmaps.add(outputBitmap);
      }
   }

   @Override
   public void onEffectClick(int position, ImageView icon)
   {
      // Position 0 maps to filter id 1, the same order buildEffectBitmaps used.
      effectId = position + 1;
      refreshImageAsync(icon);
   }

   /**
    * Like applyMask, but it can also refit the picked image. On a later letter with the same
    * image, the existing matrix is kept so the image sits the same way in the new letter. On the
    * first letter, or right after a new pick, the preview is drawn if on, or else the image is
    * scaled to cover the letter. Any exception is printed and the view keeps its old bitmap. At
    * startup createImage is null, so the view shows a transparent bitmap of the letter's size.
    */
   public void updatePreview(Bitmap bottomBitmap, ImageView imageView, Matrix matrix, Bitmap createImage, Bitmap previewBitmap, boolean previewEnabled)
   {
      try
      {
         Bitmap bitmapResult = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas maskCanvas = new Canvas(bitmapResult);
         Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
         paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

         if (revealedCount != 1 && !editCurrentImage)
         {
            if (!previewEnabled)
                maskCanvas.drawBitmap(createImage, matrix, null);
            else
                maskCanvas.drawBitmap(previewBitmap, matrix, null);
        }
         else if (previewEnabled)
             maskCanvas.drawBitmap(previewBitmap, matrix, null);
         else if (createImage != null)
         {
            // Scale-to-cover: for a 600x600 mask and a 300x200 image, max(2, 3) = 3, so the image
            // becomes 900x600 and covers the whole mask. The scale is set on the shared touch
            // matrix, replacing what an earlier image left there, so it also carries into later
            // gestures and redraws.
            float scaleFactor = Math.max((float) bottomBitmap.getWidth() / createImage.getWidth(), (float) bottomBitmap.getHeight() / createImage.getHeight());
            matrix.setScale(scaleFactor, scaleFactor);
            maskCanvas.drawBitmap(createImage, matrix, null);
         }
         maskCanvas.drawBitmap(bottomBitmap, 0f, 0f, paint);
         imageView.setImageBitmap(bitmapResult);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      imageView.invalidate();
      System.gc();

   }

   /**
    * Used for touch redraws; it goes through applyMask rather than updatePreview so the gesture
    * matrix is never reset by the scale-to-cover step.
    */
   public void redrawWithMatrix(Matrix matrix)
   {
      applyMask(imageView, currentSourceBitmap, matrix, AppState.savedBitmap, AppState.previewEnabled, AppState.previewBitmap);
   }

   /**
    * Drag with one finger, pinch and rotate with two. mode is 0 for idle, 1 for drag and 2 for
    * pinch. savedMatrix holds the matrix at the start of a gesture, and each move rebuilds matrix
    * from it, so movement does not compound across events.
    */
   public class ImageTouchListener implements OnTouchListener
   {

      private final Matrix matrix, savedMatrix;
      private final TouchHelper matrixHelper;
      private float startAngle = 0.0f;
      private GestureDetector gestureDetector;
      private PointF startPoint = new PointF(), middlePoint = new PointF();
      private float oldDistance = 1f;
      private float[] lastEvent = null;
      private int mode = 0;

      ImageTouchListener(TouchState touchState)
      {
         matrixHelper = new TouchHelper(touchState);
         matrix = new Matrix();
         savedMatrix = new Matrix();
      }

      /**
       * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0: with pointer
       * 1 at (0,0), pointer 0 at (100,0) gives 0 and pointer 0 at (0,100) gives 90.
       */
      private float rotation(MotionEvent event)
      {
         double delta_x = (event.getX(0) - event.getX(1));
         double delta_y = (event.getY(0) - event.getY(1));
         double radians = Math.atan2(delta_y, delta_x);
         return (float) Math.toDegrees(radians);
      }

      /**
       * Average of the first two pointers, for example (0,0) and (100,40) give (50,20).
       */
      private void midPoint(PointF point, MotionEvent event)
      {
         float x = event.getX(0) + event.getX(1);
         float y = event.getY(0) + event.getY(1);
         point.set(x / 2, y / 2);
      }

      /**
       * Distance between the first two pointers, for example (0,0) and (30,40) give 50.
       */
      private float spacing(MotionEvent event)
      {
         float x = event.getX(0) - event.getX(1);
         float y = event.getY(0) - event.getY(1);
         return (float) Math.sqrt(x * x + y * y);
      }

      /**
       * Returns the live matrix, not a copy, so setScale in updatePreview changes where the next
       * gesture starts.
       */
      public Matrix getMatrix()
      {
         return matrix;
      }

      /**
       * v is the cornerImage overlay this listener is attached to; the local imageView shadows the
       * activity field. The redraw still goes to the activity's imageView, while the rotation
       * pivot uses the overlay's size.
       */
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
         ImageView imageView = (ImageView) v;
         matrixHelper.update(imageView, event);
         // While the TouchHelper reports busy, the gesture detector is not given the event.
         boolean detectorStatus = matrixHelper.isBusy();
         if (gestureDetector != null && !detectorStatus)
         {
            detectorStatus = gestureDetector.onTouchEvent(event);
         }
         switch (event.getAction() & MotionEvent.ACTION_MASK)
         {
            case MotionEvent.ACTION_DOWN:
               // Snapshot taken at first touch so a drag is measured from here.
               savedMatrix.set(matrix);
               startPoint.set(event.getX(), event.getY());
               mode = 1;
               lastEvent = null;
               break;

            case MotionEvent.ACTION_POINTER_DOWN:
               // The pinch starts from where a one-finger drag has left the image.
               savedMatrix.set(matrix);
               oldDistance = spacing(event);
               midPoint(middlePoint, event);
               mode = 2;
               // Pointer coordinates are kept as x0, x1, y0, y1; in mode 2 lastEvent is always
               // set, because only this case enters mode 2.
               lastEvent = new float[4];
               lastEvent[0] = event.getX(0);
               lastEvent[1] = event.getX(1);
               lastEvent[2] = event.getY(0);
               lastEvent[3] = event.getY(1);
               startAngle = rotation(event);
               break;

            case MotionEvent.ACTION_POINTER_UP:
               // Dropping to idle means the remaining finger does nothing until every finger lifts
               // and a new ACTION_DOWN starts a drag.
               mode = 0;
               lastEvent = null;
               break;

            case MotionEvent.ACTION_MOVE:
               if (mode == 1)
               {
                  matrix.set(savedMatrix);
                  // Offset from the touch-down point: down at (100,100) and now at (130,90)
                  // translates the snapshot by (30,-10).
                  matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
               }
               else if (mode == 2 && event.getPointerCount() == 2)
               {
                  float newDistance = spacing(event);
                  matrix.set(savedMatrix);
                  // Below 10 px of finger spread the scale is skipped and only rotation applies;
                  // above it, for example 100 to 150 px, the snapshot is scaled by 1.5 about the
                  // pinch midpoint.
                  if (newDistance > 10f)
                  {
                     float scale = newDistance / oldDistance;
                     matrix.postScale(scale, scale, middlePoint.x, middlePoint.y);
                  }
                  if (lastEvent != null)
                  {
                     float newRotation = rotation(event) - startAngle;
                     // Rotation is the change in finger angle since the second finger went down,
                     // applied about the overlay's center.
                     matrix.postRotate(newRotation, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                  }
               }
               break;
         }
         // Redraws on every event, including down and up, so the letter always shows the current
         // matrix.
         redrawWithMatrix(matrix);
         return detectorStatus || matrixHelper.update(imageView, event);
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // Only request code 1, the image picker, is handled; a cancelled result leaves everything as
      // it was.
      if (resultCode == RESULT_OK)
      {
         switch (requestCode)
         {
            case (1):
               // With editCurrentImage set and preview off, updatePreview takes the scale-to-cover
               // branch and refits whatever AppState.savedBitmap now holds.
               editCurrentImage = true;
               AppState.previewEnabled = false;
               updatePreview(currentSourceBitmap, imageView, imageTouchListener.getMatrix(), AppState.savedBitmap, AppState.previewBitmap, AppState.previewEnabled);
               break;
         }
      }
   }

   public void closeScreen()
   {
      finish();
   }

   /**
    * Draws the view at its current size into a new bitmap; it must run on the UI thread. It
    * returns null when v is null or drawing fails, for example when a zero width makes
    * createBitmap throw.
    */
   public Bitmap captureView(View v)
   {
      Bitmap screenshot = null;
      try
      {
         if (v != null)
         {
            screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            v.draw(canvas);
         }
      }
      catch (Exception ignored)
      {
         Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + ignored.getMessage());
      }
      System.gc();
      return screenshot;
   }

   /**
    * Returns the smallest sub-bitmap holding every pixel with nonzero alpha, reading each pixel
    * once. If opaque pixels span x 10 to 19 and y 5 to 7, it returns a 10x3 bitmap taken from
    * (10,5).
    */
   Bitmap cropToAlpha(Bitmap bmp)
   {
      int minX = bmp.getWidth();
      int minY = bmp.getHeight();
      int maxX = -1;
      int maxY = -1;
      for (int y = 0; y < bmp.getHeight(); y++)
      {
         for (int x = 0; x < bmp.getWidth(); x++)
         {
            // Alpha is the top byte of the ARGB int: 0x80FF0000 gives 128.
            int alpha = (bmp.getPixel(x, y) >> 24) & 255;
            if (alpha > 0)   // pixel is not 100% transparent
            {
               if (x < minX)
                  minX = x;
               if (x > maxX)
                  maxX = x;
               if (y < minY)
                  minY = y;
               if (y > maxY)
                  maxY = y;
            }
         }
      }
      // The bounds start inverted (min at the size, max at -1) and stay that way only when no
      // pixel passed the test.
      if ((maxX < minX) || (maxY < minY))
         return null; // Bitmap is entirely transparent

      // crop bitmap to non-transparent area and return:
      return Bitmap.createBitmap(bmp, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
   }

   @Override
   public void onBackPressed()
   {
      // On the effects page, Back closes the panel and stays on this screen instead of leaving.
      if (page == Page.EFFECTSPAGE)
      {
         effectsView.startAnimation(zoomExitAnimation);
         effectsView.setVisibility(View.INVISIBLE);
         effectsVisible = false;
         page = Page.HOMEPAGE;
      }
      else
         super.onBackPressed();
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      // Needs intent extras for frame count, style index, text and layout direction; the text must
      // be non-empty.
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.text_layout);
      belowLayout = (RelativeLayout) findViewById(R.id.below_lay);
      overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
      buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
      nextButtonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
      Bundle extra = getIntent().getExtras();
      frameCount = extra.getInt(AppState.KEY_TEXT_COUNT);
      textIndex = extra.getInt(AppState.KEY_TEXT_TYPE);
      text = extra.getString(AppState.KEY_TEXT);
      horizontal = extra.getBoolean(AppState.KEY_TEXT_STYLE);
      zoomEnterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_enter);
      zoomExitAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_exit);
      imageView = (ImageView) findViewById(R.id.image_division2_firstframe_1);
      cornerImage = (ImageView) findViewById(R.id.image_division2_secondframe_corner);
      frontImage = (ImageView) findViewById(R.id.front_image1);
      effectsButton = (ImageButton) findViewById(R.id.color_effects);
      progressDialog = new com.draterix.progress.ProgressDialog(TextActivity.this);
      slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
      mainLayout = (RelativeLayout) findViewById(R.id.main);
      textView = (TextView) findViewById(R.id.text_view);
      // Cleared so no earlier image counts as picked; Next and Effects refuse to proceed until a
      // picker result sets it again.
      AppState.savedBitmap = null;
      frames = new ArrayList<>();
      nextButton = (ImageButton) findViewById(R.id.next);
      changeImageButton = (ImageButton) findViewById(R.id.changeImage);
      textView.setText(text);
      // The tap only starts the animation; capturing and advancing happen when it ends.
      nextButton.setOnClickListener(new OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            nextButton.startAnimation(nextButtonAnimation);
         }
      });
      nextButton.setImageBitmap(drawableToBitmap(getApplicationContext(), R.drawable.ic_next));
      changeImageButton.setImageBitmap(drawableToBitmap(getApplicationContext(), R.drawable.ic_image));
      effectsButton.setImageBitmap(drawableToBitmap(getApplicationContext(), R.drawable.ic_effects));

      // First letter green, the rest white: for "CAT" that is "C" green and "AT" white.
      SpannableString styledString = new SpannableString(text.substring(0, revealedCount));
      styledString.setSpan(new ForegroundColorSpan(Color.GREEN), 0, styledString.length(), 0);
      SpannableString normalString = new SpannableString(text.substring(revealedCount, text.length()));
      normalString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, normalString.length(), 0);
      textView.setText(TextUtils.concat(styledString, normalString));
      nextButtonAnimation.setAnimationListener(new AnimationListener()
      {
         @Override
         public void onAnimationStart(Animation animation)
         {

         }

         @Override
         public void onAnimationEnd(Animation animation)
         {
            // Frames are captured only after an image has been picked.
            if (AppState.savedBitmap != null)
            {
               // Fewer than frameCount letters done means capture and advance; otherwise this
               // capture is the last and the frames are merged.
               if (revealedCount < frameCount)
               {
                  AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>()
                  {
                     private Bitmap capture;

                     @Override
                     protected void onPreExecute()
                     {
                        // The layout is drawn here on the UI thread; only the crop and scale run
                        // in the background.
                        capture = captureView(mainLayout);
                        progressDialog.show();
                     }

                     @Override
                     protected String doInBackground(String... params)
                     {
                        // Every frame is forced to 300x300 whatever its cropped aspect, so
                        // mergeFrames can lay them out at fixed offsets.
                        Bitmap croppedBitmap = cropToAlpha(capture);
                        scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, 300, 300, true);
                        frames.add(scaledBitmap);
                        return null;
                     }

                     @Override
                     protected void onPostExecute(String result)
                     {
                        progressDialog.dismiss();
                        // Highlights the letter at revealedCount: for "CAT" with revealedCount 1,
                        // "C" and "T" are white and "A" is green. 'A' then gives drawablePosition
                        // 0.
                        currentCharacter = text.charAt(revealedCount);
                        SpannableString normalString = new SpannableString(text.substring(0, revealedCount));
                        normalString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, normalString.length(), 0);
                        SpannableString styledString = new SpannableString(text.substring(revealedCount, revealedCount + 1));
                        styledString.setSpan(new ForegroundColorSpan(Color.GREEN), 0, styledString.length(), 0);
                        SpannableString popString = new SpannableString(text.substring(revealedCount + 1, text.length()));
                        popString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, popString.length(), 0);
                        textView.setText(TextUtils.concat(normalString, styledString, popString));
                        currentCharCode = currentCharacter;
                        drawablePosition = currentCharCode - 65;
                        frontImage.setImageResource(imageDrawables[drawablePosition]);
                        currentSourceBitmap = BitmapFactory.decodeResource(getResources(), imageSmallDrawables[drawablePosition]);
                        // Incremented before updatePreview so that method sees a later letter and,
                        // with editCurrentImage cleared, keeps the current placement.
                        revealedCount = revealedCount + 1;
                        editCurrentImage = false;
                        updatePreview(currentSourceBitmap, imageView, imageTouchListener.getMatrix(), AppState.savedBitmap, AppState.previewBitmap, AppState.previewEnabled);
                     }
                  };
                  task.execute();
               }
               else
               {
                  AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>()
                  {
                     private Bitmap capture;

                     @Override
                     protected void onPreExecute()
                     {
                        capture = captureView(mainLayout);
                        progressDialog.show();
                     }

                     @Override
                     protected Bitmap doInBackground(String... params)
                     {
                        Bitmap croppedBitmap = cropToAlpha(capture);
                        scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, 300, 300, true);
                        frames.add(scaledBitmap);
                        // The static field is written here; the onPostExecute parameter below has
                        // the same name and shadows it.
                        mergedBitmap = mergeFrames(frames, horizontal);
                        return mergedBitmap;
                     }

                     @Override
                     protected void onPostExecute(Bitmap mergedBitmap)
                     {
                        progressDialog.dismiss();
                        if (mergedBitmap != null)
                        {
                           // No data Intent is attached; the caller gets the strip through the
                           // static mergedBitmap.
                           setResult(RESULT_OK);
                           closeScreen();
                        }
                     }
                  };
                  task.execute();
               }
            }
            else
               Toast.makeText(getApplicationContext(), "Please Add The Image", Toast.LENGTH_SHORT).show();
         }

         @Override
         public void onAnimationRepeat(Animation animation)
         {

         }
      });
      // Created before the first updatePreview call, which reads its matrix.
      imageTouchListener = new ImageTouchListener(new TouchState());
      // cornerImage gets a fully transparent 500x500 bitmap, and its touches drive the shared
      // matrix.
      Bitmap transparentBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
      cornerImage.setImageBitmap(transparentBitmap);
      cornerImage.setOnTouchListener(imageTouchListener);
      currentCharacter = text.charAt(0);
      currentCharCode = currentCharacter;
      // letter images are indexed from 'A'
      drawablePosition = currentCharCode - 65;
      // textIndex selects one of four parallel front and mask arrays. The chosen arrays are also
      // kept for later letters.
      switch (textIndex)
      {
         case 0:
            frontImage.setImageResource(ImageArrays.frontImages0[drawablePosition]);
            currentSourceBitmap = BitmapFactory.decodeResource(getResources(), ImageArrays.maskImages0[drawablePosition]);
            imageDrawables = ImageArrays.frontImages0;
            imageSmallDrawables = ImageArrays.maskImages0;
            break;

         case 1:
            frontImage.setImageResource(ImageArrays.frontImages1[drawablePosition]);
            currentSourceBitmap = BitmapFactory.decodeResource(getResources(), ImageArrays.maskImages1[drawablePosition]);
            imageDrawables = ImageArrays.frontImages1;
            imageSmallDrawables = ImageArrays.maskImages1;
            break;

         case 2:
            frontImage.setImageResource(ImageArrays.frontImages2[drawablePosition]);
            currentSourceBitmap = BitmapFactory.decodeResource(getResources(), ImageArrays.maskImages2[drawablePosition]);
            imageDrawables = ImageArrays.frontImages2;
            imageSmallDrawables = ImageArrays.maskImages2;
            break;

         case 3:
            frontImage.setImageResource(ImageArrays.frontImages3[drawablePosition]);
            currentSourceBitmap = BitmapFactory.decodeResource(getResources(), ImageArrays.maskImages3[drawablePosition]);
            imageDrawables = ImageArrays.frontImages3;
            imageSmallDrawables = ImageArrays.maskImages3;
            break;
      }
      AppState.previewEnabled = false;
      // createImage is null here, so the letter starts out as a transparent image until a picture
      // is chosen.
      updatePreview(currentSourceBitmap, imageView, imageTouchListener.getMatrix(), null, AppState.previewBitmap, AppState.previewEnabled);
      effectsView = (RecyclerView) findViewById(R.id.color_effects_view);
      effectsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

      // Decodes the effect source, shrinks it to 60x60 and renders all filter thumbnails off the
      // UI thread; only setAdapter is posted back, because views must be changed on the UI thread.
      AsyncTask<String, Void, String> effectsListTask = new AsyncTask<String, Void, String>()
      {

         @Override
         protected String doInBackground(String... params)
         {

            effectSource = BitmapFactory.decodeResource(getResources(), R.drawable.color_effect);
            effectThumb = Bitmap.createScaledBitmap(effectSource, 60, 60, true);
            buildEffectBitmaps(effectThumb);
            final com.draterix.adapter.OptionAdapter adapter = new com.draterix.adapter.OptionAdapter(TextActivity.this, effectBitmaps, AppState.PanelType.EFFECTS);
            runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {
                  effectsView.setAdapter(adapter);
               }
            });
            return null;
         }
      };
      effectsListTask.execute();

      effectsButton.setOnClickListener(new OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Toggles the wanted panel state and marks the effects page; the panel is shown or
            // hidden when the button animation ends.
            if (AppState.savedBitmap != null)
            {
               effectsVisible = !effectsVisible;
               page = Page.EFFECTSPAGE;
               effectsButton.startAnimation(buttonAnimation);
            }
            else
               Toast.makeText(getApplicationContext(), "Please Add The Image", Toast.LENGTH_SHORT).show();
         }
      });

      changeImageButton.setOnClickListener(new OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Closing an open effects panel first leaves page at HOMEPAGE, so the shared animation
            // listener opens the picker.
            if (page == Page.EFFECTSPAGE)
            {
               effectsVisible = false;
               effectsView.startAnimation(slideDownAnimation);
               effectsView.setVisibility(View.INVISIBLE);
               page = Page.HOMEPAGE;
            }
            changeImageButton.startAnimation(buttonAnimation);
         }
      });
      // One listener serves both the Effects and Change Image buttons and acts on page when the
      // animation ends. On the effects page it zooms the panel in or out according to
      // effectsVisible; hiding it also returns to the home page.
      buttonAnimation.setAnimationListener(new AnimationListener()
      {
         @Override
         public void onAnimationStart(Animation animation)
         {

         }

         @Override
         public void onAnimationEnd(Animation animation)
         {
            if (page == Page.EFFECTSPAGE)
            {
               if (effectsVisible)
               {
                  effectsView.startAnimation(zoomEnterAnimation);
                  effectsView.setVisibility(View.VISIBLE);
               }
               else
               {
                  effectsView.startAnimation(zoomExitAnimation);
                  effectsView.setVisibility(View.INVISIBLE);
                  page = Page.HOMEPAGE;
               }
            }
            else
            {
               // Home page: opens the picker with request code 1, which onActivityResult handles.
               Intent intent = new Intent(getApplicationContext(), DeletedImageActivity.class);
               intent.putExtra("text", true);
               startActivityForResult(intent, 1);
            }
         }

         @Override
         public void onAnimationRepeat(Animation animation)
         {

         }
      });
   }

   @Override
   public void onPause()
   {
      super.onPause();
      // Closes a dialog left open by a running task so it is not left showing while the activity
      // is paused.
      if (progressDialog != null && progressDialog.isShowing())
         progressDialog.dismiss();
   }
}
