package com.draterix;

import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Follows a gesture on an image view, so that a drag and a two-finger pinch or turn reach the view
 * whole. update may be called more than once for the same event.
 */
public class TouchHelper {
    private final TouchState state;

    public TouchHelper(TouchState state) {
        this.state = state;
    }

    /**
     * Records the event; returns true while the gesture goes on, so the view keeps receiving it.
     */
    public boolean update(ImageView view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // On ACTION_DOWN the count is 1; on a pointer down it already includes the new
                // finger.
                state.pointers = event.getPointerCount();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // On ACTION_POINTER_UP the count still includes the finger that is leaving, hence
                // the minus one.
                state.pointers = event.getPointerCount() - 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel ends the gesture; false tells the caller to stop following it.
                state.pointers = 0;
                return false;
        }
        return true;
    }

    /** True while two or more fingers pinch or turn. */
    public boolean isBusy() {
        return state.pointers > 1;
    }
}
