/*
 * Runs the picture editor: the photo from the "path" extra fills the canvas, and each tool button
 * starts another screen whose result onActivityResult turns into a bitmap placed on the canvas.
 * Bitmaps are handed between screens through static fields, not intent extras. A StampView is
 * added on top once the canvas has a size, and every placed item is inserted beneath it. Save
 * snapshots the whole canvas to a timestamped PNG and opens the share screen with its path.
 */
package com.draterix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draterix.AppState;
import com.draterix.ImageArrays;
import com.draterix.NameArt_Share;
import com.draterix.R;
import com.draterix.adapter.OptionAdapter;
import com.draterix.multi_imagepicker.DeletedImageActivity;
import com.draterix.view.StampView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * The editor: its canvas shows the photo from the "path" extra, the tools it opens place their
 * results on it, stamps are drawn over it along a drag while dots are on, and save writes it as a
 * PNG into the gallery folder and opens the share screen.
 */
public class MainActivity extends Activity implements OptionAdapter.DotListener {
    /**
     * Set just before the freehand crop screen is started, from the photo the picker returned.
     */
    public static Bitmap cropSourceBitmap;
    public static Bitmap shapeCropBitmap;
    /**
     * Canvas size in pixels, filled only after the first layout pass; decodeToFit scales to it,
     * and while it is still 0 the scale is 0 and images shrink to 1 by 1 pixel.
     */
    public static int canvasWidthPx;
    public static int canvasHeightPx;
    /**
     * Reset on every onCreate and flipped by the dots button.
     */
    public static boolean dotsActive;
    /** The stamp type, 0 to 9, that StampView draws. */
    public static int selectedStampType;
    /**
     * Request codes, so onActivityResult knows which screen has returned.
     */
    private static final int LETTERS = 1, PICK = 2, FREEHAND_CROP = 3, SHAPE_CROP = 4, TEXT = 5;
    private FrameLayout canvasLayout;
    private StampView stampView;
    private RecyclerView dotsPanel;
    private Button dotsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_editor);
        canvasLayout = findViewById(R.id.canvas);
        ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        // Dots start off each time the editor opens, matching the hidden panel.
        dotsActive = false;
        // StampView takes the canvas size, so it is made once the canvas is laid out.
        canvasLayout.post(new Runnable() {
            @Override
            public void run() {
                canvasWidthPx = canvasLayout.getWidth();
                canvasHeightPx = canvasLayout.getHeight();
                stampView = new StampView(MainActivity.this, canvasWidthPx, canvasHeightPx);
                canvasLayout.addView(stampView);
            }
        });
        // Each stamp type's first drawable id serves as its icon in the dots panel, so
        // stampIcons[i] is the icon of type i.
        int[] stampIcons = new int[10];
        int[][] stampTypes = {ImageArrays.stampType0Ids, ImageArrays.stampType1Ids, ImageArrays.stampType2Ids,
                ImageArrays.stampType3Ids, ImageArrays.stampType4Ids, ImageArrays.stampType5Ids, ImageArrays.stampType6Ids,
                ImageArrays.stampType7Ids, ImageArrays.stampType8Ids, ImageArrays.stampType9Ids};
        for (int i = 0; i < stampIcons.length; i++) {
            stampIcons[i] = stampTypes[i][0];
        }
        dotsPanel = findViewById(R.id.dots_panel);
        dotsPanel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter reports a tapped icon through onDotClick, since this activity is its
        // DotListener.
        dotsPanel.setAdapter(new OptionAdapter(this, stampIcons, AppState.PanelType.DOTS, null));
        dotsButton = findViewById(R.id.dots);
        dotsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling shows or hides the panel and relabels the button, then redraws the
                // stamp layer so it reflects the new state.
                dotsActive = !dotsActive;
                dotsPanel.setVisibility(dotsActive ? View.VISIBLE : View.GONE);
                dotsButton.setText(dotsActive ? "Dots off" : "Dots on");
                stampView.invalidate();
            }
        });
        findViewById(R.id.clear_dots).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stampView.clearStamps();
            }
        });
        findViewById(R.id.letters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLetters();
            }
        });
        findViewById(R.id.crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is opened in its crop mode; its answer returns under PICK and says
                // which crop to run.
                Intent intent = new Intent(MainActivity.this, DeletedImageActivity.class);
                intent.putExtra("cropped_images", true);
                startActivityForResult(intent, PICK);
            }
        });
        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, MyTextActivity.class), TEXT);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** Letters A to Z of the typed name, in capitals, go to TextActivity with the chosen style. */
    private void startLetters() {
        // Keeps only the letters A to Z after upper-casing, so "Ana-Maria 2" becomes "ANAMARIA";
        // Locale.ROOT avoids locale-specific casing rules.
        String name = ((EditText) findViewById(R.id.name)).getText().toString()
                .toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        if (name.isEmpty()) {
            Toast.makeText(this, "Type a name", Toast.LENGTH_SHORT).show();
            return;
        }
        RadioGroup styles = findViewById(R.id.styles);
        Intent intent = new Intent(this, TextActivity.class);
        intent.putExtra(AppState.KEY_TEXT, name);
        intent.putExtra(AppState.KEY_TEXT_COUNT, name.length());
        // The style is sent as the checked button's position among the group's children.
        intent.putExtra(AppState.KEY_TEXT_TYPE, styles.indexOfChild(findViewById(styles.getCheckedRadioButtonId())));
        // The style flag is true when the vertical box is unchecked.
        intent.putExtra(AppState.KEY_TEXT_STYLE, !((CheckBox) findViewById(R.id.vertical)).isChecked());
        startActivityForResult(intent, LETTERS);
    }

    @Override
    public void onDotClick(int res) {
        selectedStampType = res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed screens change nothing on the canvas.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case LETTERS:
                place(TextActivity.mergedBitmap);
                break;
            case PICK:
                // Exactly one of the three crop flags is acted on, checked in this order; a result
                // with none of them places nothing.
                String path = data.getStringExtra("path");
                if (data.getBooleanExtra("manual_crop", false)) {
                    // The freehand crop is a second step: its own result comes back under
                    // FREEHAND_CROP and is placed from there.
                    cropSourceBitmap = decodeToFit(path);
                    startActivityForResult(new Intent(this, CroppingActivity.class), FREEHAND_CROP);
                } else if (data.getBooleanExtra("shape_crop", false)) {
                    shapeCropBitmap = decodeToFit(path);
                    startActivityForResult(new Intent(this, CropWithShapeActivity.class), SHAPE_CROP);
                } else if (data.getBooleanExtra("normal_crop", false)) {
                    place(decodeToFit(path));
                }
                break;
            case FREEHAND_CROP:
                place(CroppingActivity.clipBitmap);
                break;
            case SHAPE_CROP:
                place(CropWithShapeActivity.resultBitmap);
                break;
            case TEXT:
                // The styled text is placed as a snapshot of the text screen's preview view, drawn
                // at that view's laid-out size.
                place(drawView(MyTextActivity.previewText));
                break;
        }
    }

    /** The photo at path, scaled down to fit the canvas. */
    private Bitmap decodeToFit(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // The scale is capped at 1 so small photos are never enlarged; e.g. a 4000 by 3000 photo
        // on a 1080 by 1200 canvas gives min(0.27, 0.4) = 0.27 and a 1080 by 810 bitmap.
        float scale = Math.min(1f, Math.min((float) canvasWidthPx / bitmap.getWidth(), (float) canvasHeightPx / bitmap.getHeight()));
        // Math.max(1, ...) keeps each side at least one pixel, since createScaledBitmap rejects
        // zero sizes.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Puts the bitmap in the middle of the canvas, above the photo and earlier results, under the stamps. */
    private void place(Bitmap bitmap) {
        // A failed decode or a missing result bitmap is ignored rather than adding an empty view.
        if (bitmap == null) {
            return;
        }
        ImageView item = new ImageView(this);
        item.setImageBitmap(bitmap);
        // Inserting at the stamp layer's index pushes it up by one, so stamps stay above every
        // placed item; if the stamp layer is not yet added, the index is -1 and the item is
        // appended.
        canvasLayout.addView(item, canvasLayout.indexOfChild(stampView), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static Bitmap drawView(View view) {
        // Zero sizes are raised to 1 because Bitmap.createBitmap throws on a width or height of 0,
        // as for a view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void save() {
        // Images go to a folder named after the app at the root of external storage, created if
        // absent.
        File dir = new File(Environment.getExternalStorageDirectory(), AppState.APP_NAME);
        dir.mkdirs();
        // The millisecond timestamp gives each save its own file name.
        File file = new File(dir, "NameArt_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Drawing the canvas layout captures the photo, every placed item and the stamps
            // together as one PNG; the quality value has no effect on PNG.
            drawView(canvasLayout).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // On any failure the share screen is not opened.
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, NameArt_Share.class);
        // The share screen is told the saved file's path and a value of 1.
        intent.putExtra("uripath", file.getPath());
        intent.putExtra("value", 1);
        startActivity(intent);
    }
}
