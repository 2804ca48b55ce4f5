/*
 * Sprinkles small stamp bitmaps under the finger while MainActivity.dotsActive is set, and shows a
 * blinking green ring at the touch. onTouchEvent adds a Stamp to a static list on every ninth
 * touch event, using MainActivity.selectedStampType and a random variant; onDraw draws the ring,
 * then each stamp from the preloaded bitmap table for its type. When dotsActive is off, both
 * touches and redraws empty the stamp list.
 */
package com.draterix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.draterix.ImageArrays;
import com.draterix.activity.MainActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * Draws randomly chosen stamp bitmaps along the touch path.
 */

public class StampView extends View {
    /**
     * Flipped on each touch event while stamps are active, so the ring shows on every other event;
     * ACTION_UP turns it off. It and the stamp list are static, shared by every instance.
     */
    static boolean touchActive = false;
    static ArrayList<Stamp> stamps = new ArrayList<StampView.Stamp>();
    Context context;
    Paint circlePaint;
    Paint stampPaint;
    /**
     * Ten tables of nine bitmaps, one table per stamp type, indexed by Stamp.variant.
     */
    private Bitmap[] stampsType0;
    private Bitmap[] stampsType1;
    private Bitmap[] stampsType2;
    private Bitmap[] stampsType3;
    private Bitmap[] stampsType4;
    private Bitmap[] stampsType5;
    private Bitmap[] stampsType6;
    private Bitmap[] stampsType7;
    private Bitmap[] stampsType8;
    private Bitmap[] stampsType9;
    private float touchX;
    private float touchY;
    /**
     * Counts touch events across gestures and is never reset, so the every-ninth rule carries over
     * from one gesture to the next.
     */
    private int touchCount = 0;

    /**
     * Decodes all 90 stamp bitmaps up front so drawing needs no resource loading; width and height
     * only place the ring at the view centre before the first touch.
     */
    public StampView(Context context, int width, int height) {
        super(context);
        this.context = context;

        // Load stamp bitmaps

        stampsType0 = new Bitmap[9];
        stampsType1 = new Bitmap[9];
        stampsType2 = new Bitmap[9];
        stampsType3 = new Bitmap[9];
        stampsType4 = new Bitmap[9];
        stampsType5 = new Bitmap[9];
        stampsType6 = new Bitmap[9];
        stampsType7 = new Bitmap[9];
        stampsType8 = new Bitmap[9];
        stampsType9 = new Bitmap[9];

        // Each ImageArrays id table needs at least nine entries, since the loop runs to the length
        // of stampsType0.
        for (int i = 0; i < stampsType0.length; i++) {
            stampsType0[i] = BitmapFactory.decodeResource(getResources(), ImageArrays.stampType0Ids[i]);
            stampsType1[i] = BitmapFactory.decodeResource(getResources(), ImageArrays.stampType1Ids[i]);
            stampsType2[i] = BitmapFactory.decodeResource(getResources(), ImageArrays.stampType2Ids[i]);
            stampsType3[i] = BitmapFactory.decodeResource(getResources(), ImageArrays.stampType3Ids[i]);
            stampsType4[i] = BitmapFactory.decodeResource(getResources(), ImageArrays.stampType4Ids[i]);
            stampsType5[i] = BitmapFactory.decodeResource(getResources(), ImageArrays.stampType5Ids[i]);
            stampsType6[i] = BitmapFactory.decodeResource(getResources(), ImageArrays.stampType6Ids[i]);
            stampsType7[i] = BitmapFactory.decodeResource(getResources(), ImageArrays.stampType7Ids[i]);
            stampsType8[i] = BitmapFactory.decodeResource(getResources(), ImageArrays.stampType8Ids[i]);
            stampsType9[i] = BitmapFactory.decodeResource(getResources(), ImageArrays.stampType9Ids[i]);
        }

        // Defines paints

        touchX = width / 2;
        // Both centre coordinates use integer division before being stored as floats, so a width
        // of 1081 gives a touchX of 540.
        touchY = height / 2;
        circlePaint = new Paint();
        circlePaint.setColor(Color.GREEN);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);

        stampPaint = new Paint();
        stampPaint.setAntiAlias(true);

    }

    /**
     * Draws each stamp with its top-left corner 10 px up and left of its touch point, from the
     * table chosen by its type and the bitmap chosen by its variant; a type outside 0 to 9 draws
     * nothing. Any exception is printed and ends stamp drawing for that frame, and when stamps are
     * off the list is emptied here instead.
     */
    private void drawStamps(Canvas gfx) {
        if (MainActivity.dotsActive) {
            try {
                for (int i = 0; i < stamps.size(); i++) {
                    final Stamp stamp = stamps.get(i);
                    stampPaint.setAlpha(255);

                    if (stamp.type == 0) {
                        gfx.drawBitmap(stampsType0[stamp.variant], stamp.x - 10, stamp.y - 10, stampPaint);
                    } else if (stamp.type == 1) {
                        gfx.drawBitmap(stampsType1[stamp.variant], stamp.x - 10, stamp.y - 10, stampPaint);

                    } else if (stamp.type == 2) {
                        gfx.drawBitmap(stampsType2[stamp.variant], stamp.x - 10, stamp.y - 10, stampPaint);
                    } else if (stamp.type == 3) {
                        gfx.drawBitmap(stampsType3[stamp.variant], stamp.x - 10, stamp.y - 10, stampPaint);
                    } else if (stamp.type == 4) {
                        gfx.drawBitmap(stampsType4[stamp.variant], stamp.x - 10, stamp.y - 10, stampPaint);
                    } else if (stamp.type == 5) {
                        gfx.drawBitmap(stampsType5[stamp.variant], stamp.x - 10, stamp.y - 10, stampPaint);
                    } else if (stamp.type == 6) {
                        gfx.drawBitmap(stampsType6[stamp.variant], stamp.x - 10, stamp.y - 10, stampPaint);
                    } else if (stamp.type == 7) {
                        gfx.drawBitmap(stampsType7[stamp.variant], stamp.x - 10, stamp.y - 10, stampPaint);
                    } else if (stamp.type == 8) {
                        gfx.drawBitmap(stampsType8[stamp.variant], stamp.x - 10, stamp.y - 10, stampPaint);
                    } else if (stamp.type == 9) {
                        gfx.drawBitmap(stampsType9[stamp.variant], stamp.x - 10, stamp.y - 10, stampPaint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (stamps.size() > 0) {
                stamps.removeAll(stamps);
                System.gc();
            }
        }

    }

    /**
     * Empties the shared list, so stamps vanish from every instance on its next redraw.
     */
    public void clearStamps() {
        stamps.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas gfx) {
        super.onDraw(gfx);

        if (touchActive) {
            gfx.drawCircle(touchX, touchY, 25, circlePaint);
        }

        drawStamps(gfx);
    }

    /**
     * Downs, moves and ups are all counted alike, so a drag adds stamps along its path; the view
     * consumes every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

        touchX = ev.getX();
        touchY = ev.getY();

        if (MainActivity.dotsActive) {
            touchActive = !touchActive;
            touchCount++;
            // Counting from 1, stamps land on events 9, 18, 27 and so on, thinning them out along
            // a drag.
            if (touchCount % 9 == 0) {
                stamps.add(new Stamp((int) ev.getX(), (int) ev.getY(), MainActivity.selectedStampType));
            }
        } else {
            try {
                if (stamps.size() > 0) {
                    stamps.removeAll(stamps);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchActive = false;
        }

        invalidate();

        return true;
    }

    /**
     * One placed stamp: its touch position in view pixels, its type, and which of the nine bitmaps
     * of that type it shows.
     */
    class Stamp {
        int x;
        int y;
        int type;
        int variant;

        Stamp(final int x, final int y, final int type) {
            setPosition(x, y);
            this.type = type;
            final Random rnd = new Random();
            // nextInt(9) yields 0 to 8, one index into a nine-bitmap table; each stamp makes its
            // own Random.
            variant = rnd.nextInt(9);
        }

        void setPosition(final int x, final int y) {
            this.x = x;
            this.y = y;
        }
    }
}
