/*
 * Lets the user pick a photo from PhotoPickerFragment's grid and folder list, then passes it on in
 * one of three ways chosen by the selection listener. Text mode decodes a downscaled, EXIF-rotated
 * copy into AppState.savedBitmap and finishes with RESULT_OK. With cropped_images, a dialog either
 * returns the path for manual or shape cropping or starts auto cropping; otherwise auto cropping
 * starts directly. Auto cropping decodes on a worker thread, writes tempFile and opens CropImage,
 * whose result either opens MainActivity (after an interstitial when fromMain) or goes back to the
 * caller. onCreate must run first, because it builds the progress dialog, tempFile, rotation
 * matrix and adapter links.
 */
package com.draterix.multi_imagepicker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draterix.AppState;
import com.draterix.HomeScreenActivity;
import com.draterix.R;
import com.draterix.activity.MainActivity;
import com.draterix.crop.CropImage;
import com.draterix.progress.ProgressDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeletedImageActivity extends AppCompatActivity {
    /**
     * Read from the fromMain extra; after a successful crop it decides between opening
     * MainActivity and returning the path to the caller.
     */
    private boolean fromMain;
    /**
     * Read from the cropped_images extra; when true, a selection shows the crop-choice dialog, and
     * CropImage gets 0 instead of 1 for both aspect extras.
     */
    private boolean fromCroppedImages;
    /**
     * Static, so the cropped path is still readable when openMainActivity runs later from the ad's
     * close callback, after this activity has called finish().
     */
    public static String resultPath;
    /**
     * The default of 5 is replaced in onCreate by the MAX_COUNT extra, which itself defaults to 5;
     * it caps how many photos the selection accepts.
     */
    private int maxCount = 5;
    private boolean multiChoose = false;
    private Button confirmButton;
    private Button selectButton;
    /**
     * Created once in onCreate and reset with setRotate on each text-mode decode, so no rotation
     * carries over between photos.
     */
    Matrix rotationMatrix;
    boolean showCamera;
    /**
     * Must match the code checked in onActivityResult; that is how the CropImage result is told
     * apart from request code 1.
     */
    private int cropRequestCode = 101;
    private boolean isTextMode;
    /**
     * The fragment's grid adapter; it holds both the selected items list and the photo folders
     * that onActivityResult and the folder list work on.
     */
    private PhotoGridAdapter selection;
    /**
     * Set by the selection listener; the crop-dialog buttons read its path, so they rely on a
     * photo having been selected first.
     */
    public PhotoItem selectedItem;
    private int textPosition = 0;
    /**
     * One fixed file, reused for every crop, so each auto crop overwrites the previous image and
     * CropImage reads and returns the same path.
     */
    private File tempFile;
    /**
     * Index of the folder last clicked in folderList; it starts at 0, which is why the first
     * folder is checked on create.
     */
    private int selectedIndex = 0;
    private MenuItem galleryMenuItem;
    private MenuItem cameraMenuItem;
    private BackPressHandler backHandler;
    int photoCount;
    public SelectedPhotoAdapter selectedAdapter;
    private Dialog cropDialog;
    private ProgressDialog progressDialog;
    public RecyclerView selectedPhotosView;
    /**
     * Keeps the photo path used for request code 1 across activity recreation.
     */
    private PhotoPathHolder photoPath;
    private PhotoPickerFragment photoPickerFragment;
    ListView folderList;

    private Bitmap decodeScaledBitmap(int position, String path) {
        Bitmap decodedBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // First pass reads only the image size, allocating no pixels, so the sample size can
            // be chosen before the real decode.
            options.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(path);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
            // The sample size is the larger side divided by 500, using integer division. For
            // example, 4000x3000 gives 8 (about 500x375), 1200x900 gives 2 (600x450), and 800x600
            // gives 1, which decodes at full size.
            int inSampleSize = 1;
            if (Math.max(options.outWidth, options.outHeight) > 500) {
                inSampleSize = Math.max(options.outWidth, options.outHeight) / 500;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            // The previous shared bitmap is recycled and dropped before the new decode, so
            // AppState holds only the latest decoded image.
            if (AppState.savedBitmap != null) {
                try {
                    AppState.savedBitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                AppState.savedBitmap = null;
            }
            FileInputStream pixelStream = new FileInputStream(path);
            AppState.savedBitmap = BitmapFactory.decodeStream(pixelStream, null, options);
            pixelStream.close();
            // The EXIF rotation (0, 90, 180 or 270) is applied through the matrix, so the stored
            // bitmap is upright; 90 and 270 swap its width and height.
            int rotation = getExifRotation(path);
            rotationMatrix.setRotate(rotation);
            AppState.savedBitmap = Bitmap.createBitmap(AppState.savedBitmap, 0, 0, AppState.savedBitmap.getWidth(), AppState.savedBitmap.getHeight(), rotationMatrix, true);
            // No Intent data is attached, so the caller gets the image only through
            // AppState.savedBitmap.
            AppState.previewEnabled = false;
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodedBitmap;
    }

    /**
     * Writes the bitmap as PNG into tempFile, whatever its .jpg name, and then opens the cropper.
     * Any failure prints a trace and hides the progress dialog, so the cropper is not opened.
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 0 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes);
            byte[] byteArray = bytes.toByteArray();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArray);
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            copyStream(inputStream, fileOutputStream);
            fileOutputStream.close();
            inputStream.close();
            // The progress dialog stays up until onActivityResult dismisses it after a successful
            // crop.
            startCropActivity();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the caller
     * closes both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    private void loadImageAsync(final String path) {
        // Shown on the calling thread before decoding starts; it is hidden on a failed decode, on
        // a save error, or when a crop result arrives.
        progressDialog.show();
        new Thread(new Runnable() {
            @Override public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // If the file cannot be decoded, the bounds come back as -1, so the size check
                // takes the no-scaling branch and the second decode returns null.
                BitmapFactory.decodeFile(path, options);
                int photoW = options.outWidth;
                int photoH = options.outHeight;
                options.inJustDecodeBounds = false;
                // Only images whose larger side exceeds 3320 are scaled, so that the larger side
                // divided by inSampleSize ends at 1000 or less. For example, 6000 gives 6 (6000/6
                // = 1000, kept), while 4500 gives 4, then 4500/4 = 1125 > 1000 bumps it to 5.
                // Images of 3320 or less load at full size.
                if (Math.max(photoW, photoH) > 3320) {
                    options.inSampleSize = Math.max(photoW, photoH) / 1000;
                    if (Math.max(photoW, photoH) / options.inSampleSize > 1000) {
                        options.inSampleSize++;
                    }
                } else {
                    options.inSampleSize = 1;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);

                // If decoding fails, nothing more happens than hiding the progress dialog.
                if (bitmap != null) {
                    saveBitmap(bitmap);
                } else {
                    progressDialog.dismiss();
                }
            }
        }).start();
    }

    /**
     * CropImage gets tempFile both as its input and, as onActivityResult assumes, as the place
     * where the cropped result ends up.
     */
    private void startCropActivity() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", tempFile.getPath());
        intent.putExtra("scale", true);
        // Both aspect extras are 1 in the normal flow and 0 when the activity was opened for
        // cropped images.
        int aspectRatio = fromCroppedImages ? 0 : 1;
        intent.putExtra("aspectX", aspectRatio);
        intent.putExtra("aspectY", aspectRatio);
        startActivityForResult(intent, cropRequestCode);
    }

    @SuppressLint("StringFormatMatches")
    private void updateSelectedCount() {
        int selectedCount = selection.size();
        confirmButton.setEnabled(selectedCount > 0);
        selectButton.setText(getString(R.string.selected, selectedCount, maxCount));
    }

    private void showAdThenContinue() {

        // The listener is set again on every call, replacing any earlier one. When the ad closes,
        // it counts the view, restarts the countdown, loads the next ad and then opens
        // MainActivity, so both the shown-ad path and the direct path end in MainActivity.
        if (HomeScreenActivity.interstitialAd != null) {
            HomeScreenActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    HomeScreenActivity.adCounter++;
                    HomeScreenActivity.countDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();

                    HomeScreenActivity.interstitialAd.loadAd(adRequest);
                    openMainActivity();
                }
            });

        }
        // MainActivity is opened directly unless the timer has finished and adCounter is above
        // zero. When neither is set, the ad is tried instead. Without an ad object MainActivity
        // is opened directly too.
        if (HomeScreenActivity.timerFinished || HomeScreenActivity.adCounter != 0) {
            if (!(HomeScreenActivity.timerFinished && HomeScreenActivity.adCounter > 0)) {
                openMainActivity();
            } else if (HomeScreenActivity.interstitialAd != null) {
                if (HomeScreenActivity.interstitialAd.isLoaded()) {
                    HomeScreenActivity.interstitialAd.show();
                } else {
                    openMainActivity();
                }

            } else {
                openMainActivity();
            }
        } else {
            if (HomeScreenActivity.interstitialAd == null) {
                openMainActivity();
                return;
            }
            else if (HomeScreenActivity.interstitialAd.isLoaded()) {
                HomeScreenActivity.interstitialAd.show();
            } else {
                openMainActivity();
            }
        }
    }


    /**
     * Passes the static resultPath as the path extra. This activity is not finished here; the crop
     * branch of onActivityResult finishes it.
     */
    private void openMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("path", resultPath);
        startActivity(intent);
    }

    /**
     * Maps only the three rotate orientations to degrees. Normal, flipped or transposed
     * orientations, a missing tag, and any read error all give 0; for example,
     * ORIENTATION_ROTATE_90 gives 90.
     */
    public int getExifRotation(String imgPath) {
        int rotation = 0;
        try {
            File imageFile = new File(imgPath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Lets the anonymous listeners in this class reach the activity, where a plain this would
     * refer to the listener itself.
     */
    public DeletedImageActivity getActivityContext() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For request code 1, the file at photoPath's path is passed to the media scanner and, if
        // folders are loaded, added to the top of the first folder and of the Pictures folder,
        // then selected.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            photoPath.scanFile(null);
            // If the loader has not filled the folders yet, the photo is neither added to a folder
            // nor selected.
            if (selection.getPhotoFolders().size() > 0) {
                String path = photoPath.getPath();
                PhotoFolder photoFolder = selection.getPhotoFolders().get(0);
                // The id is the path's hashCode, so two items for the same path share an id.
                PhotoItem photo = new PhotoItem(path.hashCode(),  path);
                photoFolder.getPhotos().add(0, photo);
                photoFolder.setCoverPath(path);
                for (PhotoFolder folder : selection.getPhotoFolders()) {
                    if (folder.getName().equals(Environment.DIRECTORY_PICTURES)) {
                        folder.getPhotos().add(0, photo);
                        folder.setCoverPath(path);
                        break;
                    }
                }
                // In multi-choose mode the photo is appended while the selection is below
                // maxCount; otherwise a toast shows the limit.
                if (multiChoose) {
                    if (selection.size() < maxCount) {
                        selection.addItem(photo);
                    } else {
                        Toast.makeText(getActivityContext(), getString(R.string.over_max_count_tips, maxCount), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // In single-choose mode with maxCount of 1 or less, the photo replaces the
                    // current selection instead of being refused. For example, with one photo
                    // already selected and maxCount 1, it is cleared and swapped.
                    if (maxCount <= 1) {
                        selection.clearSelection();
                        selection.addItem(photo);
                    } else if (selection.size() < maxCount) {
                        selection.addItem(photo);
                    } else {
                        Toast.makeText(getActivityContext(), getString(R.string.over_max_count_tips, maxCount), Toast.LENGTH_LONG).show();
                    }
                }
                // The strip, count label, grid and folder list are refreshed together, since all
                // of them show the same selection and folder data.
                selectedAdapter.notifyDataSetChanged();
                updateSelectedCount();
                selection.notifyDataSetChanged();
                photoPickerFragment.getFolderAdapter().notifyDataSetChanged();
            }
        }
        else {
            // Every result other than an OK for request code 1 reaches the finish() below,
            // including a cancelled request 1 and any unknown code.
            if (requestCode == cropRequestCode) {
                if (resultCode == RESULT_OK) {
                    // Hides the dialog shown by loadImageAsync; the cropped image is read back
                    // from tempFile's path.
                    progressDialog.dismiss();
                    resultPath = tempFile.getPath();
                    if (fromMain) {
                        showAdThenContinue();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("normal_crop", true);
                        intent.putExtra("path", tempFile.getPath());
                        setResult(RESULT_OK, intent);
                    }
                } else {
                    // A cancelled crop is reported as RESULT_CANCELED and the activity closes.
                    setResult(RESULT_CANCELED);
                }
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Closing the back handler pops one fragment back-stack entry when there is one, and is
        // all that this press does.
        if (backHandler != null && backHandler.isOpen()) {
            backHandler.close(new Runnable() {
                @Override
                public void run() {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                }
            });
            galleryMenuItem.setVisible(false);
            cameraMenuItem.setVisible(showCamera);
            return;
        }
        // When the folder list is INVISIBLE, back makes it visible again instead of leaving. Only
        // when it is VISIBLE or GONE does the activity close.
        if (folderList.getVisibility() == View.INVISIBLE) {
            folderList.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("StringFormatMatches")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        multiChoose = getIntent().getBooleanExtra("MULTI_CHOOSE", false);
        setContentView(R.layout.deleted_photo_picker);
        progressDialog = new ProgressDialog(this);
        // External storage root when it is mounted, otherwise the app's internal files directory.
        tempFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg") : new File(getFilesDir(), "temp_photo.jpg");
        // The launching Intent must carry extras: getExtras() returns null without them, and the
        // next line would throw.
        Bundle bundle = getIntent().getExtras();
        isTextMode = bundle.getBoolean("text", false);

        fromMain = bundle.getBoolean("fromMain", false);
        fromCroppedImages = bundle.getBoolean("cropped_images", false);
        rotationMatrix = new Matrix();
        folderList = (ListView) findViewById(R.id.gridview);
        photoPath = new PhotoPathHolder(getActivityContext());
        maxCount = getIntent().getIntExtra("MAX_COUNT", 5);

        selectButton = (Button) findViewById(R.id.button);
        // Confirm and select are the same button, so updateSelectedCount both enables and relabels
        // it.
        confirmButton = selectButton;
        // The fragment comes from the layout and creates its adapters in onCreateView, which must
        // have run before getSelection() is called below.
        photoPickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
        // The initial label uses the selectedone string with a count of 0; later updates use the
        // selected string.
        selectButton.setText(getString(R.string.selectedone, 0, maxCount));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        cropDialog = null;
        // A full-screen dialog with a transparent background, which back or a touch outside
        // dismisses.
        cropDialog = new Dialog(getActivityContext(), R.style.DialogSlideAnimationTopDown);
        cropDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater)getActivityContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //set layout of dialog
        final View cropView = inflater.inflate(R.layout.crop_dialog,null);
        cropDialog.setContentView(cropView);
        cropDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cropDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        cropDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        cropDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        cropDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cropDialog.setCancelable(true);
        cropDialog.setCanceledOnTouchOutside(true);
        Button manualCropping = (Button) cropView.findViewById(R.id.manual_cropping);
        Button shapeCrop = (Button) cropView.findViewById(R.id.shape_crop);
        Button autoCropping = (Button) cropView.findViewById(R.id.auto_cropping);
        // Manual and shape cropping do no work here: they return the selected path with a flag
        // naming the crop kind and close the picker.
        manualCropping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("manual_crop",true);
                intent.putExtra("path", selectedItem.getPath());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        shapeCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("shape_crop",true);
                intent.putExtra("path", selectedItem.getPath());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Auto cropping runs the in-app path: decode, write tempFile, then CropImage.
        autoCropping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadImageAsync(selectedItem.getPath());
            }
        });
        // The grid adapter's listener decides what a selection does. Text mode is checked first,
        // so it wins when cropped_images is also set.
        selection = photoPickerFragment.getSelection();
        selection.setOnPhotoSelectedListener(new OnPhotoSelectedListener() {
            @Override
            public void onPhotoSelected(int mode, PhotoItem photo, int selectedCount, int maxCount) {
                selectedItem = photo;
                selectedAdapter.notifyDataSetChanged();
                updateSelectedCount();
                if (isTextMode) {
                    decodeScaledBitmap(textPosition, photo.getPath());
                } else if (fromCroppedImages) {
                    // let the user choose how to crop
                    cropDialog.show();
                } else {
                    loadImageAsync(photo.getPath());
                }
            }
        });
        // The strip adapter gets the selection's own items list, so additions and removals made
        // through selection show up after a notify.
        selectedAdapter = new SelectedPhotoAdapter(getActivityContext(), selection.getItems());
        selectedPhotosView = (RecyclerView) findViewById(R.id.selected_photos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedPhotosView.setLayoutManager(layoutManager);
        selectedPhotosView.setAdapter(selectedAdapter);
        selectedPhotosView.setItemAnimator(new DefaultItemAnimator());
        selectedAdapter.setOnSelectionListener(new OnSelectionListener() {
        });
        // The removed entry's photo is deselected, its entry is dropped from the shared list at
        // that position, and then both adapters and the label are refreshed.
        selectedAdapter.setOnItemRemovedListener(new OnItemRemovedListener() {
            @Override
            public void onItemRemoved(int position, SelectedItem item) {

                selection.getItems().get(position).getItem().deselect();
                selection.getItems().remove(position);
                selection.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                updateSelectedCount();
                photoCount -=1;
            }
        });
        // The folder list shows the fragment's FolderListAdapter, which is built over the same
        // folders list as the grid.
        folderList.setAdapter(photoPickerFragment.getFolderAdapter());
        if(selectedIndex == 0)
            folderList.setItemChecked(0, true);
        // A folder click stores the position in the grid adapter, so getSelectedPhotos returns
        // that folder's photos after the refresh.
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                photoPickerFragment.getSelection().setSelectedIndex(position);
                photoPickerFragment.getSelection().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the photo path before the framework restores views, so a request-1 result after
        // recreation still finds its file.
        photoPath.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // Saves the photo path under mCurrentPhotoPath, when there is one, alongside the
        // framework's own state.
        photoPath.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override public void onStart() {
        super.onStart();
    }
}
