/*
 * Lets the user trace a dashed outline over CroppingActivity.sourceBitmap with one finger, and
 * shows a circular window of the image and strokes around the finger. onTouch turns each gesture
 * into a TrackedPath pushed onto undoPaths, starting it at the lift point of the previous stroke
 * so separate gestures join into one outline; undo and redo move strokes between undoPaths and
 * redoPaths. onDraw paints the image, every stroke in undoPaths and the window, whose bitmap
 * redrawCursorBitmap rebuilds only while a finger is down or after undo or redo. Touches, undo,
 * redo and reset also set the alpha and clickability of CroppingActivity's static undo, redo and
 * reset buttons.
 */
package com.draterix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.draterix.R;
import com.draterix.activity.CroppingActivity;
import com.draterix.activity.MainActivity;
import com.draterix.TrackedPath;

import java.util.ArrayList;

public class SomeView extends ImageView implements View.OnTouchListener {
    public static Bitmap sourceBitmap;
    /**
     * Touch points gathered during ACTION_MOVE, static so every instance shares the one list;
     * initCursor replaces it and reset clears it.
     */
    public static ArrayList<Point> points = new ArrayList<Point>();
    boolean enabled = false;
    Context context;
    float cursorX;
    float cursorY;
    private Paint strokePaint;
    private Matrix cursorMatrix;
    private Canvas cursorCanvas;
    private Bitmap cursorBitmap;
    private Path cursorPath;
    /**
     * Radius of the circular window in pixels; the window bitmap, its clip circle and the zoom
     * icon are all sized 2 * cursorRadius, so 200 px for 100.
     */
    private int cursorRadius = 100;
    private Paint cursorPaint;
    /**
     * Strokes in drawing order; onDraw paints all of them, and the last one's origin anchors the
     * next stroke. redoPaths holds strokes taken off by undo, newest last.
     */
    private ArrayList<TrackedPath> undoPaths = new ArrayList<TrackedPath>();
    private ArrayList<TrackedPath> redoPaths = new ArrayList<TrackedPath>();
    public TrackedPath currentPath = new TrackedPath();
    /**
     * True between ACTION_DOWN and ACTION_UP; while set, every frame rebuilds the window bitmap so
     * it follows the finger. historyChanged asks for a single rebuild after undo or redo.
     */
    private boolean drawing;
    boolean hasCursor = false;
    private boolean historyChanged;
    private Bitmap zoomIcon;

    /**
     * Each constructor sets up the dashed stroke paint (10 px on, 5 px off, 5 px wide) and makes
     * the view its own touch listener; initCursor uses strokePaint, so it has to run after the
     * paint is created.
     */
    public SomeView(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        this.strokePaint.setStrokeWidth(5);
        this.strokePaint.setColor(Color.RED);

        this.setOnTouchListener(this);

        enabled = false;
        initCursor();
    }

    public SomeView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        context = c;
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        this.strokePaint.setStrokeWidth(5);
        this.strokePaint.setColor(Color.RED);

        this.setOnTouchListener(this);

        enabled = false;
        initCursor();
    }

    public SomeView(Context c) {
        super(c);
        context = c;
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        this.strokePaint.setStrokeWidth(5);
        // This constructor strokes in white, while the two that take attributes stroke in red.
        this.strokePaint.setColor(Color.WHITE);

        this.setOnTouchListener(this);

        enabled = false;

        initCursor();
    }

    /**
     * Rebuilds the window bitmap: the matrix shifts the composited image by the cursor position
     * minus the radius, so the pixel under the cursor lands at the bitmap centre. For cursorX 300
     * and radius 100 the shift is -200, and x 300 maps to 100, the centre of the 200 px bitmap;
     * everything outside the circle path is clipped away, and dark grey shows where the image does
     * not reach.
     */
    private void redrawCursorBitmap() {
        cursorCanvas.setBitmap(cursorBitmap);
        cursorMatrix.setTranslate(-(cursorX - cursorRadius), -(cursorY - cursorRadius));
        cursorCanvas.clipPath(cursorPath);
        cursorCanvas.drawColor(Color.DKGRAY);
        Bitmap croppingImage = getBitmapForCircle();
        if (croppingImage != null)
            cursorCanvas.drawBitmap(croppingImage, cursorMatrix, null);
        else
            cursorCanvas.drawColor(Color.DKGRAY);
    }

    /**
     * Builds the clip circle as a closed 361-point polygon of radius cursorRadius centred at
     * (cursorRadius, cursorRadius), with sine for x and cosine for y, so it starts at the bottom,
     * (100, 200) for radius 100. It also loads the zoom icon scaled to the window size; a decoding
     * failure is printed and leaves zoomIcon unset.
     */
    void initCursor() {
        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.RED);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);

        // Replaces the shared static list, so points gathered before this call by any instance are
        // dropped.
        points = new ArrayList<Point>();
        cursorPath = new Path();

        this.strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

        //Add image as zoom window's handle
        try {
            zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.zoom);
            zoomIcon = Bitmap.createScaledBitmap(zoomIcon, cursorRadius * 2, cursorRadius * 2, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursorPath.moveTo((float) (cursorRadius * Math.sin(Math.toRadians(0)) + cursorRadius), (float) (cursorRadius * Math.cos(Math.toRadians(0)) + cursorRadius));
        for (int i = 0; i <= 360; i++) {
            cursorPath.lineTo((float) (cursorRadius * Math.sin(Math.toRadians(i)) + cursorRadius), (float) (cursorRadius * Math.cos(Math.toRadians(i)) + cursorRadius));
        }

        cursorPath.close();

        cursorMatrix = new Matrix();
        cursorBitmap = Bitmap.createBitmap(cursorRadius * 2, cursorRadius * 2, Bitmap.Config.ARGB_8888);
        cursorCanvas = new Canvas(cursorBitmap);
        cursorPaint = new Paint();
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3);
        cursorPaint.setColor(Color.RED);
    }

    /**
     * Drops all strokes and history, parks the cursor at x -1000 off the left of the screen, then
     * dims undo, redo and reset and makes them unclickable.
     */
    public void reset() {
        currentPath = null;
        cursorX = -1000;
        cursorY = 100;
        hasCursor = false;
        undoPaths.clear();
        redoPaths.clear();
        points.clear();
        CroppingActivity.resetButton.setAlpha(0.5f);
        CroppingActivity.resetButton.setClickable(false);
        CroppingActivity.undoButton.setAlpha(0.2f);
        CroppingActivity.undoButton.setClickable(false);
        CroppingActivity.resetButton.setAlpha(0.5f);
        CroppingActivity.resetButton.setClickable(false);
        CroppingActivity.redoButton.setAlpha(0.2f);
        CroppingActivity.redoButton.setClickable(false);
        invalidate();
    }

    /**
     * Moves the newest stroke to redoPaths and puts the cursor at the lift point of the stroke now
     * on top, which is where the next stroke would join. With no strokes left, or none to begin
     * with, the cursor goes off screen at x -1000; historyChanged makes the next onDraw rebuild
     * the window bitmap.
     */
    public void undo() {
        historyChanged = true;
        final int size = undoPaths.size();
        if (size > 0) {
            redoPaths.add(undoPaths.remove(size - 1));
            int newSize = undoPaths.size();
            if (newSize <= 0) {
                cursorX = -1000;
            } else {
                cursorX = undoPaths.get(newSize - 1).getOriginX();
                cursorY = undoPaths.get(newSize - 1).getOriginY();
            }
        } else {
            cursorX = -1000;
            cursorY = 100;
        }

        // An empty stack disables undo and reset; otherwise redo and reset become usable.
        if (undoPaths.size() <= 0) {
            CroppingActivity.undoButton.setAlpha(0.2f);
            CroppingActivity.undoButton.setClickable(false);
            CroppingActivity.resetButton.setAlpha(0.2f);
            CroppingActivity.resetButton.setClickable(false);
        } else {
            CroppingActivity.redoButton.setAlpha(1f);
            CroppingActivity.redoButton.setClickable(true);
            CroppingActivity.resetButton.setAlpha(1f);
            CroppingActivity.resetButton.setClickable(true);
        }
        invalidate();
    }

    /**
     * Moves the newest undone stroke back onto undoPaths and puts the cursor at its lift point
     * when the stroke holds any points. Undo and reset are re-enabled on every call, and redo is
     * disabled once redoPaths is empty.
     */
    public void redo() {
        historyChanged = true;

        final int size = redoPaths.size();

        if (size > 0) {
            if (redoPaths.get(size - 1).getPoints().size() > 0) {
                cursorX = redoPaths.get(size - 1).getOriginX();
                cursorY = redoPaths.get(size - 1).getOriginY();
            }
            undoPaths.add(redoPaths.remove(size - 1));
        } else {
            cursorX = -1000;
            cursorY = -1000;
        }
        if (redoPaths.size() <= 0) {
            CroppingActivity.redoButton.setAlpha(0.2f);
            CroppingActivity.redoButton.setClickable(false);
        }
        CroppingActivity.undoButton.setAlpha(1f);
        CroppingActivity.undoButton.setClickable(true);
        CroppingActivity.resetButton.setAlpha(1f);
        CroppingActivity.resetButton.setClickable(true);
        invalidate();
    }

    /**
     * Returns a new bitmap the size of CroppingActivity.sourceBitmap holding that image with every
     * stroke in undoPaths painted over it, built from scratch on each call. The loop leaves
     * currentPath pointing at the newest stroke.
     */
    Bitmap getBitmapForCircle() {
        final Bitmap drawnBitmap = Bitmap.createBitmap(CroppingActivity.sourceBitmap.getWidth(), CroppingActivity.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(drawnBitmap);
        c.save();
        c.drawBitmap(CroppingActivity.sourceBitmap, 0, 0, null);
        int undoSize = undoPaths.size();
        if (undoSize > 0) {
            for (int i = 0; i < undoSize; i++) {
                currentPath = undoPaths.get(i);
                c.drawPath(currentPath, strokePaint);
            }
        }
        c.restore();
        return drawnBitmap;
    }

    /**
     * Paints the source image at the origin, then every stroke, then the window, placed so its
     * centre sits at the cursor shifted by CroppingActivity.offsetX and offsetY; the zoom icon
     * goes over it as a frame and a 3 px dot marks the centre. With no source image the view fills
     * blue.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        if (CroppingActivity.sourceBitmap != null)
            canvas.drawBitmap(CroppingActivity.sourceBitmap, 0, 0, strokePaint);
        else
            canvas.drawColor(Color.BLUE);

        int undoSize = undoPaths.size();
        if (undoSize > 0) {
            for (int i = 0; i < undoSize; i++) {
                // Reassigning currentPath here leaves it on the newest stroke, so a later
                // ACTION_MOVE keeps extending the last stroke.
                currentPath = undoPaths.get(i);
                canvas.drawPath(currentPath, strokePaint);
            }
        }

        // A frame with strokes on it re-enables reset; one without leaves it as reset() or undo()
        // set it.
        if (undoSize > 0) {
            CroppingActivity.resetButton.setAlpha(1f);
            CroppingActivity.resetButton.setClickable(true);
        }

        // Between rebuilds the window bitmap is reused as is, so idle frames do no recompositing.
        if (drawing || historyChanged) {
            redrawCursorBitmap();
            historyChanged = false;
        }


        if (cursorBitmap != null) {
            canvas.drawBitmap(cursorBitmap, CroppingActivity.offsetX + cursorX - cursorRadius, CroppingActivity.offsetY + cursorY - cursorRadius, null);
        } else {
            canvas.drawCircle(CroppingActivity.offsetX + cursorX, CroppingActivity.offsetY + cursorY, cursorRadius, cursorPaint);
        }

        // Drawn at the same corner as the window bitmap and at the same size, so it frames the
        // circle.
        canvas.drawBitmap(zoomIcon, CroppingActivity.offsetX + cursorX - cursorRadius, CroppingActivity.offsetY + cursorY - cursorRadius, null);
        canvas.drawCircle(CroppingActivity.offsetX + cursorX, CroppingActivity.offsetY + cursorY, 3, cursorPaint);

        canvas.restore();
    }

    /**
     * Consumes every touch event. The cursor follows the finger within the clamps, while the
     * stroke and the points list use the raw event coordinates.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();

        cursorX = event.getX();
        cursorY = event.getY();
        // Each axis is clamped on its own, so a finger past both edges keeps the cursor inside.
        if (cursorX >= MainActivity.canvasWidthPx) {
            cursorX = MainActivity.canvasWidthPx;
        }
        // Y stops 3 px above the bottom edge while X stops at the right edge itself: a height of
        // 1800 turns y 2000 into 1797.
        if (cursorY >= MainActivity.canvasHeightPx) {
            cursorY = MainActivity.canvasHeightPx - 3;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                CroppingActivity.undoButton.setAlpha(1f);
                CroppingActivity.undoButton.setClickable(true);
                drawing = true;
                currentPath = new TrackedPath();
                // A new gesture empties the redo history, so strokes undone before it can no
                // longer come back.
                redoPaths.clear();
                // Once a stroke exists, the new one starts at the previous stroke's lift point and
                // draws a straight line to the touch, linking separate gestures into one outline;
                // the first stroke starts with a zero-length segment at the touch.
                if (undoPaths.size() > 0) {
                    TrackedPath t = undoPaths.get(undoPaths.size() - 1);
                    currentPath.moveTo(t.getOriginX(), t.getOriginY());
                    currentPath.setSize(t.getOriginX(), t.getOriginY());
                    currentPath.lineTo(event.getX(), event.getY());
                } else {
                    currentPath.moveTo(event.getX(), event.getY());
                    currentPath.lineTo(event.getX(), event.getY());
                    currentPath.setSize((int) event.getX(), (int) event.getY());
                }

                // The stroke goes on the stack at the first touch, so onDraw shows it as it grows.
                undoPaths.add(currentPath);

                if (undoPaths.size() > 0) {
                    CroppingActivity.undoButton.setAlpha(1f);
                    CroppingActivity.undoButton.setClickable(true);
                    CroppingActivity.resetButton.setAlpha(1f);
                    CroppingActivity.resetButton.setClickable(true);
                } else {
                    CroppingActivity.undoButton.setAlpha(0.2f);
                    CroppingActivity.undoButton.setClickable(false);
                    CroppingActivity.resetButton.setAlpha(0.2f);
                    CroppingActivity.resetButton.setClickable(false);
                }

                if (redoPaths.size() > 0) {
                    CroppingActivity.redoButton.setAlpha(1f);
                    CroppingActivity.redoButton.setClickable(true);
                } else {
                    CroppingActivity.redoButton.setAlpha(0.2f);
                    CroppingActivity.redoButton.setClickable(false);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                drawing = false;
                // The lift point becomes the stroke's origin, which the next ACTION_DOWN joins to
                // and which undo and redo move the cursor to.
                currentPath.setOrigin((int) event.getX(), (int) event.getY());

                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Each move appends a straight segment to the current stroke and records the touch
                // in the shared points list.
                currentPath.lineTo(event.getX(), event.getY());
                points.add(point);

                break;
        }

        System.gc();
        invalidate();
        return true;
    }
}
