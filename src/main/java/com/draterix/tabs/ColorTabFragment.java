/*
 * Shows the color tab: a seek bar that resizes the preview text and a four-column grid of round
 * color swatches. The swatch bitmaps are drawn on a background thread from palette resource ids.
 * They are handed to OptionAdapter on the UI thread, together with the multi-color image decoded
 * from resources. The preview is the static MyTextActivity.previewText, which the font tab also
 * writes to.
 */
package com.draterix.tabs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draterix.R;
import com.draterix.activity.MyTextActivity;
import com.draterix.adapter.OptionAdapter;
import com.draterix.AppState.PanelType;
import com.draterix.seekbar.DiscreteSeekBar;

import java.util.ArrayList;

public class ColorTabFragment extends androidx.fragment.app.Fragment {
    private Bitmap multiColorBitmap;
    private RecyclerView colorRecycler;
    private int textSize;

    /**
     * Holds 19 color resource ids, resolved to ARGB ints only when icons are drawn. meterial18 is
     * not among them, so index 18 holds meterial19.
     */
    public static int[] colorPalette = {R.color.meterial0, R.color.meterial1, R.color.meterial2, R.color.meterial3,
            R.color.meterial4, R.color.meterial5, R.color.meterial6, R.color.meterial7, R.color.meterial8,
            R.color.meterial9, R.color.meterial10, R.color.meterial11, R.color.meterial12, R.color.meterial13,
            R.color.meterial14, R.color.meterial15, R.color.meterial16, R.color.meterial17,
            R.color.meterial19,};


    /**
     * Draws one swatch on a transparent 120 by 120 bitmap. It paints a white disc of radius 38,
     * then a disc of radius 35 in the given color over it, both centred at (55, 55), which leaves
     * a 3-pixel white ring. For example, the white disc spans x = 17 to 93. The argument is an
     * ARGB int, not a resource id.
     */
    static Bitmap createColorIcon(int color)
    {
        Bitmap myBitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Bitmap mutableBitmap = myBitmap.copy(myBitmap.getConfig(), true);

        Canvas canvas = new Canvas(mutableBitmap);
        Paint mPaintColor = new Paint();
        mPaintColor.setColor(color);
        mPaintColor.setStyle(Paint.Style.FILL);
        mPaintColor.setAntiAlias(true);

        Paint mPaintColorBorder = new Paint();
        mPaintColorBorder.setColor(Color.WHITE);
        mPaintColorBorder.setStyle(Paint.Style.FILL);
        mPaintColorBorder.setAntiAlias(true);

        canvas.drawCircle(55, 55, 38, mPaintColorBorder);
        canvas.drawCircle(55, 55, 35, mPaintColor);
        return mutableBitmap;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.color_tab, container, false);

        DiscreteSeekBar seekbar = (DiscreteSeekBar) rootView.findViewById(R.id.text_size);
        seekbar.setMax(100);
        seekbar.setProgress(45);
        seekbar.setMin(0);

        seekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean fromUser) {
                // Until the preview view exists, moving the bar changes nothing, and earlier moves
                // are not replayed later.
                if (MyTextActivity.previewText != null){
                    // progress 0..100 maps to text size 25..75
                    textSize = i;
                    // The cast truncates: progress 45 gives 22.5, truncated to 22, plus 25, so 47.
                    // Each odd progress value therefore gives the same size as the even value just
                    // below it.
                    textSize = (int) (textSize * 0.5) + 25;
                    MyTextActivity.previewText.setTextSize(textSize);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });

        colorRecycler = (RecyclerView) rootView.findViewById(R.id.color_recyler);
        colorRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Decoded here on the UI thread before the worker starts; the worker only reads it, as the
        // first list entry.
        multiColorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.multi_color);

        // Icons are drawn off the main thread. The adapter is attached on the UI thread once all
        // 20 icons are ready. The thread keeps the activity it started with, which stays usable
        // if the fragment is detached before the thread ends.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Bitmap> colorList = new ArrayList<>();
                // first entry is the multi-color icon, followed by one icon per palette color
                colorList.add(multiColorBitmap);
                // The bound 19 must equal colorPalette.length. An added palette entry would never
                // be drawn, and a removed one would make the loop throw
                // ArrayIndexOutOfBoundsException.
                for (int i = 0; i < 19; i++) {
                    Bitmap colorIcons = createColorIcon(ContextCompat.getColor(activity,colorPalette[i]));
                    colorList.add(colorIcons);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Until this runs the grid has no adapter and shows no swatches.
                        colorRecycler.setAdapter(new OptionAdapter(activity, colorList, PanelType.COLORTAB));
                    }
                });
            }
        }).start();

        return rootView;
    }

    /**
     * Only forwards to the superclass; no context is kept.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
