/*
 * Lets the user choose a rectangle of an image file and overwrites that file with it as a JPEG.
 * The crop is kept as fractions of the image size, so touch moves in screen pixels are divided by
 * the fitted image's on-screen size and the saved rectangle is found by multiplying back by the
 * image's pixel size. A drag that starts near the lower-right corner resizes; any other drag moves
 * the rectangle, both kept inside the image. The result stays RESULT_CANCELED unless the write
 * succeeds.
 */
package com.draterix.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;

/**
 * Crops the image at extra "image-path": the user moves the crop rectangle, or resizes it from its
 * lower-right corner, kept square when "aspectX" and "aspectY" are both 1. Save writes the crop
 * back to image-path and returns RESULT_OK; back returns RESULT_CANCELED.
 */
public class CropImage extends Activity {
    private Bitmap bitmap;
    private String imagePath;
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("image-path");
        // Square mode needs both extras to be exactly 1; if either is missing, each defaults to 0
        // and the crop is free.
        boolean square = getIntent().getIntExtra("aspectX", 0) == 1 && getIntent().getIntExtra("aspectY", 0) == 1;
        bitmap = BitmapFactory.decodeFile(imagePath);
        // An unreadable path ends the screen at once with RESULT_CANCELED.
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = new CropView(this, bitmap, square);
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);
        // Weight 1 with zero height gives the crop view all the height left over by the save
        // button.
        layout.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(save);
        setContentView(layout);
        // Set first so that leaving by back reports a cancel.
        setResult(RESULT_CANCELED);
    }

    private void saveCrop() {
        Rect crop = cropView.getCropInImage();
        // The rectangle always lies within the bitmap because getCropInImage clamps it.
        Bitmap cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            // The crop is written as JPEG at quality 95 over the original file, whatever that
            // file's format was.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            // RESULT_OK is set only after compress returns without an exception; on a failure the
            // earlier cancel stands and the screen still closes.
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Shows the image fitted to the view, with the crop rectangle over it.
     */
    static class CropView extends View {
        /**
         * Touch radius of the corner handle in screen pixels, also the smallest on-screen crop
         * size.
         */
        private static final float HANDLE = 48f;
        private final Bitmap image;
        private final boolean square;
        /**
         * Where the fitted image is drawn in view coordinates; it stays empty until the first size
         * change, and touches are ignored until then.
         */
        private final RectF imageRect = new RectF();
        /** The crop, as fractions of the image's width and height. */
        private final RectF crop = new RectF();
        private final Paint dim = new Paint();
        private final Paint frame = new Paint();
        private boolean resizing;
        private float lastX, lastY;

        CropView(Context context, Bitmap image, boolean square) {
            super(context);
            this.image = image;
            this.square = square;
            // Semi-transparent black, drawn over the parts of the image outside the crop.
            dim.setColor(0x99000000);
            frame.setColor(Color.WHITE);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(4);
            // The initial crop is centred and 80% of the image in free mode; in square mode its
            // side is 80% of the shorter edge in pixels, e.g. a 1000 by 500 image gives side 400,
            // w = 0.4, h = 0.8 and a crop of (0.3, 0.1, 0.7, 0.9).
            float side = 0.8f * Math.min(image.getWidth(), image.getHeight());
            float w = square ? side / image.getWidth() : 0.8f;
            float h = square ? side / image.getHeight() : 0.8f;
            crop.set((1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2);
        }

        Rect getCropInImage() {
            int left = Math.round(crop.left * image.getWidth());
            int top = Math.round(crop.top * image.getHeight());
            // Width and height are capped so left plus width never passes the image edge after
            // rounding, and are at least 1 pixel for createBitmap.
            int width = Math.max(1, Math.min(image.getWidth() - left, Math.round(crop.width() * image.getWidth())));
            int height = Math.max(1, Math.min(image.getHeight() - top, Math.round(crop.height() * image.getHeight())));
            if (square) {
                // Rounding can leave the sides a pixel apart, so square mode takes the smaller of
                // the two.
                width = height = Math.min(width, height);
            }
            return new Rect(left, top, left + width, top + height);
        }

        private RectF cropOnScreen() {
            // Converts the fractional crop into view coordinates through imageRect.
            return new RectF(imageRect.left + crop.left * imageRect.width(), imageRect.top + crop.top * imageRect.height(),
                    imageRect.left + crop.right * imageRect.width(), imageRect.top + crop.bottom * imageRect.height());
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            // The image is scaled to fit the view and centred; e.g. a 1000 by 500 image in a 1080
            // by 1500 view scales by 1.08 to 1080 by 540 at top 480.
            float scale = Math.min((float) width / image.getWidth(), (float) height / image.getHeight());
            float w = image.getWidth() * scale, h = image.getHeight() * scale;
            imageRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(image, null, imageRect, null);
            RectF box = cropOnScreen();
            // Four dim bands cover the image above, below, left and right of the crop, leaving the
            // crop bright.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, box.top, dim);
            canvas.drawRect(imageRect.left, box.bottom, imageRect.right, imageRect.bottom, dim);
            canvas.drawRect(imageRect.left, box.top, box.left, box.bottom, dim);
            canvas.drawRect(box.right, box.top, imageRect.right, box.bottom, dim);
            canvas.drawRect(box, frame);
            canvas.drawCircle(box.right, box.bottom, HANDLE / 3, frame);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (imageRect.isEmpty()) {
                return false;
            }
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    RectF box = cropOnScreen();
                    // A touch within HANDLE of the lower-right corner on both axes resizes;
                    // anywhere else moves the crop.
                    resizing = Math.abs(x - box.right) < HANDLE && Math.abs(y - box.bottom) < HANDLE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The pointer's movement since the last event, divided by the on-screen image
                    // size, gives a shift in crop fractions.
                    float dx = (x - lastX) / imageRect.width(), dy = (y - lastY) / imageRect.height();
                    if (resizing) {
                        resize(dx, dy);
                    } else {
                        // The shift is clamped so the crop never leaves the 0 to 1 range, which
                        // keeps its size when pushed against an edge.
                        dx = Math.max(-crop.left, Math.min(1 - crop.right, dx));
                        dy = Math.max(-crop.top, Math.min(1 - crop.bottom, dy));
                        crop.offset(dx, dy);
                    }
                    invalidate();
                    break;
            }
            // Recorded after every event, including the down, so the first move measures from the
            // touch point.
            lastX = x;
            lastY = y;
            return true;
        }

        /** Moves the lower-right corner, keeping the crop inside the image and, if square, square. */
        private void resize(float dx, float dy) {
            // The minimum size is HANDLE on screen, expressed as fractions of the image.
            float minW = HANDLE / imageRect.width(), minH = HANDLE / imageRect.height();
            float right = Math.max(crop.left + minW, Math.min(1, crop.right + dx));
            float bottom = Math.max(crop.top + minH, Math.min(1, crop.bottom + dy));
            if (square) {
                // In square mode the side, in image pixels, follows the larger drag and is then
                // capped to fit from the fixed top-left; e.g. a 1000 by 500 image with left 0.3
                // and top 0.1 dragged to right 0.8, bottom 0.7 gives sides 500 and 300, so 500,
                // capped to min(700, 450) = 450, giving right 0.75 and bottom 1.0.
                float side = Math.max((right - crop.left) * image.getWidth(), (bottom - crop.top) * image.getHeight());
                side = Math.min(side, Math.min((1 - crop.left) * image.getWidth(), (1 - crop.top) * image.getHeight()));
                right = crop.left + side / image.getWidth();
                bottom = crop.top + side / image.getHeight();
            }
            crop.right = right;
            crop.bottom = bottom;
        }
    }
}
