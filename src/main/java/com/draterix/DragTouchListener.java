package com.draterix;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags the image of an ImageView drawn through its image matrix with one finger, and scales it
 * about the fingers' midpoint with two, starting from the matrix handed to setMatrix.
 */
public class DragTouchListener implements View.OnTouchListener {
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;

    /** Copies the matrix, since the caller may reset its own afterwards. */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first finger makes the current matrix the base that each move is measured
                // from; startDistance 0 means no pinch has begun.
                startMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                startDistance = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger re-bases at the current matrix, and the pinch scales about the
                // midpoint of the first two fingers as they were at this moment.
                startMatrix.set(matrix);
                mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                startDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the image goes on dragging it from where it is now.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                // Re-basing here keeps the image from jumping when a pinch turns back into a drag.
                startMatrix.set(matrix);
                start.set(event.getX(kept), event.getY(kept));
                startDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move starts again from startMatrix, so the scale or offset applied is the
                // total since the last base, not a step.
                matrix.set(startMatrix);
                // startDistance > 0 guards the division; two fingers placed on the same spot give
                // 0 and the gesture is treated as a drag.
                if (event.getPointerCount() > 1 && startDistance > 0) {
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                } else {
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                ((ImageView) v).setImageMatrix(matrix);
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
