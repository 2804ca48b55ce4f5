package com.draterix.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draterix.AppState;
import com.draterix.DragTouchListener;
import com.draterix.ImageArrays;
import com.draterix.R;
import com.draterix.adapter.OptionAdapter;

/**
 * CropWithShapeActivity is the Activity that provides interface for Shape Cropping for the Image
 * Users can select the shape and can drag and scale the image for crop.
 */
public class CropWithShapeActivity extends Activity implements
        OptionAdapter.ShapeListener {
    private ImageView sourceView;//image view holding the image to crop
    private ImageView templateView;//getting the reference of the template
    /**
     * Static so the calling screen can read the cropped image after this Activity finishes; it is
     * null until Done has been pressed once.
     */
    public static Bitmap resultBitmap;//getting the resultant bitmap for the result after cropping the image
    private int screenWidth;//getting the width of the screen
    private int screenHeight;//getting the height of the screen
    private Bitmap templateBitmap;//getting the bitmap template for the reference of the template
    /**
     * Shared index into SHAPE_FRAMES for the preview and SHAPE_MASKS for the crop, so both arrays
     * must list shapes in the same order.
     */
    private int shapeIndex;//initializing the integer index of shape
    private DragTouchListener dragListener;//moves the shape template on touch
    private Matrix matrix = new Matrix();//matrix used to position the shape
    Bitmap shapeBitmap = null;//initializing bitmap of the shape

    /*
    Show Shape used to get the selected shape on screen !/ scale the shape as 80% /
   translate the shape / setting the shape on the TemplateView / finally pass the matrix to the drag listener
     */
    public void showShape(int index) {
        // Decoded again on every selection, and index must be a valid index into SHAPE_FRAMES.
        shapeBitmap =
                BitmapFactory.decodeResource(this.getResources(),
                        ImageArrays.SHAPE_FRAMES[index]);//getting selected shape as bitmap on the screen
        matrix.setScale(.80f, .80f);  //scaling the matrix of the shape by 80%
        // Centres the scaled shape on the screen; for example, a 1080x1920 screen and a 400x400
        // shape, 320x320 once scaled, give an offset of (380, 800).
        matrix.postTranslate(screenWidth / 2 - shapeBitmap.getWidth() * .80f / 2,
                screenHeight / 2 - shapeBitmap.getHeight() * .80f / 2);//setting the matrix for translation of the shape
        templateView.setImageMatrix(matrix);//applying the matrix on the template
        // The listener receives this same Matrix object, and reset() at the end clears it, so the
        // listener sees identity values unless it keeps its own copy.
        dragListener.setMatrix(matrix);//handing the current matrix to the drag listener
        templateView.setImageBitmap(shapeBitmap);//setting the shape on the template for crop
        matrix.reset();//reseting the whole operations of the matrix when it is unused
    }

    @Override
    public void onShapeSelected(int res) {
        shapeIndex = res;
        showShape(res);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//initiating the app on full screen
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shape);//setting the content view of the shape on screen
        sourceView = (ImageView) findViewById(R.id.cp_img);//source view reference for the imageview
        templateView = (ImageView) findViewById(R.id.cp_face_template);//template eference for the shape on the imageview
        DisplayMetrics metrics = getResources().getDisplayMetrics();//getting the display metrics of the screen
        screenWidth = metrics.widthPixels;//getting the width of the screen
        screenHeight = metrics.heightPixels;//getting the height of the screen

        // The image to crop is read from a static field on MainActivity, which must be set before
        // this screen opens.
        sourceView.setImageBitmap(MainActivity.shapeCropBitmap);
//recyclerview to hold the shape on the horizontal line maximum
        RecyclerView shapesRV = (RecyclerView) findViewById(R.id.shapes_recycler);
        shapesRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Labels are null because the shapes panel never reads them.
        OptionAdapter adapter = new OptionAdapter(this, ImageArrays.SHAPE_ICONS,
                AppState.PanelType.SHAPES, null);
        shapesRV.setAdapter(adapter);//setting the adapter for the shape on the screen
        dragListener = new DragTouchListener();//dragging the shape on screen
        templateView.setOnTouchListener(dragListener);//dragging the shape on the touch of the layout
        // Shows the first shape so shapeIndex 0 and the preview agree before any click.
        showShape(0);//show shape on 0 intially
        //crops the source image with the mask of the selected shape
        ((ImageButton) findViewById(R.id.done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //initializing the bitmap of with source and template view function
                sourceView.buildDrawingCache(true);//taking first right now image from the soruce image view
                sourceView.setDrawingCacheEnabled(true);//enabling chaching of the drawable bitmaps
                Bitmap sourceCapture = sourceView.getDrawingCache(true);//getting bitmap from the cached view
                // Hiding the template before the mask is put in it keeps the mask from showing on
                // screen while it is captured.
                templateView.setVisibility(View.INVISIBLE);
                //initialing the template for the templateview
                templateBitmap =
                        BitmapFactory.decodeResource(getResources(),
                                ImageArrays.SHAPE_MASKS[shapeIndex]);//decoding the shape resource index
                templateView.setImageBitmap(templateBitmap);//setting the shape on the screen and initialising with template
                templateView.buildDrawingCache(true);//initializing with template view for the cached view
                templateView.setDrawingCacheEnabled(true);//setting the oppurtunity to draw chached in template view
                Bitmap maskCapture = templateView.getDrawingCache(true);//setting the bitmap from cached template view
                //resultant bitmaps
                resultBitmap = Bitmap.createBitmap(templateView.getWidth(),
                            templateView.getHeight(),
                            Bitmap.Config.ARGB_8888);//defining the height and width of it and config to hold argb
                Canvas canvas = new Canvas(resultBitmap);//initializing canvas for it
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);//initizliging the paint for the anti alias
                // DST_IN keeps the source pixels only where the mask drawn on top is opaque, which
                // cuts the image to the shape.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                paint.setAntiAlias(true);//setting the flag as true for anti alias
                int[] location = new int[2];//location view
                // Both captures start at each view's own top-left, so the mask is shifted back by
                // the source view's window position; this lines up only if the template view sits
                // at the window origin.
                sourceView.getLocationInWindow(location);
                int dstLeft = location[0];//getting the left point of the bitmap
                int dstTop = location[1];//getting top of the bitmap
                canvas.drawBitmap(sourceCapture, 0, 0, null);//drawing the bitmpa on canvas
                // The mask is drawn after the source because DST_IN works on what is already on
                // the canvas.
                canvas.drawBitmap(maskCapture, -dstLeft, -dstTop, paint);
                // RESULT_OK only signals success; the image itself is handed over through the
                // static resultBitmap.
                setResult(Activity.RESULT_OK);//setting the result for the bitmap image
            finish();//finish performing drawing and closing of the result
            }
        });
    }
}
