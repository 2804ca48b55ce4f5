/*
 * Keeps an integer progress within min..max, draws it as a circle on a grey line, and maps touch x
 * positions back to a progress. Every change, from a setter or a touch, goes through the private
 * setProgress. That method clamps, stores, notifies and redraws only when the value actually
 * differs.
 */
package com.draterix.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal seek bar of whole steps from min to max. Dragging it reports each new progress with
 * fromUser true, between onStartTrackingTouch and onStopTrackingTouch; setProgress reports it with
 * fromUser false.
 */
public class DiscreteSeekBar extends View {
    private int min = 0;
    private int max = 100;
    private int progress = 0;
    private OnProgressChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(6);
        thumbPaint.setColor(Color.rgb(255, 152, 0));
    }

    /**
     * Changing a bound re-clamps the current progress, which may report a change with fromUser
     * false.
     */
    public void setMin(int min) {
        this.min = min;
        setProgress(progress, false);
    }

    public void setMax(int max) {
        this.max = max;
        setProgress(progress, false);
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private void setProgress(int value, boolean fromUser) {
        // If min exceeds max, every value becomes min. An unchanged value returns quietly, so
        // repeated MOVE events at one step notify once.
        value = Math.max(min, Math.min(max, value));
        if (value != progress) {
            progress = value;
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
            invalidate();
        }
    }

    private float radius() {
        // The track is inset by this radius at each end, so the circle stays inside the view.
        return getHeight() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float y = getHeight() / 2f;
        // Example: width 300 and height 30 give r 10 and a track from 10 to 290; progress 50 of
        // 0..100 puts the thumb at 10 + 280 × 50 / 100 = 150. The max with 1 avoids dividing by
        // zero when min equals max.
        float x = r + (getWidth() - 2 * r) * (progress - min) / Math.max(1, max - min);
        canvas.drawLine(r, y, getWidth() - r, y, trackPaint);
        canvas.drawCircle(x, y, r, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float r = radius();
        // This is the inverse of the drawing: x 157 in that view gives (157 − 10) / 280 = 0.525,
        // rounded to step 53. An x beyond the track gives a fraction outside 0..1, which
        // setProgress clamps.
        float fraction = (event.getX() - r) / Math.max(1f, getWidth() - 2 * r);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: a tap moves the thumb too
            case MotionEvent.ACTION_MOVE:
                setProgress(min + Math.round(fraction * (max - min)), true);
                return true;
            case MotionEvent.ACTION_UP:
                setProgress(min + Math.round(fraction * (max - min)), true);
                // fall through: the drag ends
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return false;
    }
}
