package com.draterix;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags the image of an ImageView drawn through its image matrix, starting from the matrix handed
 * to setMatrix.
 */
public class DragTouchListener implements View.OnTouchListener {
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final PointF start = new PointF();

    /** Copies the matrix, since the caller may reset its own afterwards. */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(startMatrix);
                matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                ((ImageView) v).setImageMatrix(matrix);
                break;
        }
        return true;
    }
}
