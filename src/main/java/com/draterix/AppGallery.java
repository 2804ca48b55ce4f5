/*
 * Shows the images saved in the app's folder on external storage in a two-column RecyclerView,
 * newest first, and opens a tapped image in the share screen. A load task reads and sorts the
 * files. It then shows a plain file grid when offline or when no ad is ready, or a mixed grid with
 * ad slots at positions 6, 13, 20 and so on when pooled or loader ads exist. Taps and the back
 * button store a pending action code, then pass through an interstitial gate that uses
 * HomeScreenActivity's counter and timer before the action runs. A successful return from the
 * share screen reloads the folder.
 */
package com.draterix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draterix.ads.AdManager;
import com.draterix.util.RecyclerClickListener;
import com.draterix.util.GalleryGridAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class AppGallery extends Activity {
    private ArrayList<File> imageFiles = new ArrayList<>();
    /**
     * Index into imageFiles, not into the grid, of the image last tapped; runPendingAction reads
     * it after any interstitial closes.
     */
    public static int selectedPosition;
    /**
     * Action to run once the interstitial gate is passed: 1 opens the share screen, 901 closes
     * this screen.
     */
    private int pendingAction;
    private ImageView emptyView;
    String galleryDir = Environment.getExternalStorageDirectory().toString() + "/Name Art Creator/";
    ThumbnailAdapter fileAdapter;

    private List<Object> gridItems = new ArrayList<>();
    /**
     * Parallel to gridItems: holds each file's own index at file positions and 0 at ad positions,
     * and is handed to the grid adapter.
     */
    private List<Object> type = new ArrayList<>();
    GalleryGridAdapter gridAdapter;

    RecyclerView recyclerView;
    int adPoolSize = 0;
    /**
     * Step between ad slots in the mixed grid: six files, then one ad.
     */
    int adRatio = 7;

    boolean isGrid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.appgallery);
        // Sets up the shared AdManager before the load task reads its ad list and loader.
        AdManager.instance=AdManager.getInstance().init(getApplicationContext());
        emptyView = findViewById(R.id.no_images);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        AppGallery.ImageLoadTask imageLoadTask = new AppGallery.ImageLoadTask();
        imageLoadTask.execute();
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(getApplicationContext(), new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                pendingAction = 1;
                if(isGrid){
                    // an ad slot opens no file; file indices skip the ads before them
                    if (position != 6 && (position + 1) % 7 != 0) {
                        // Example: grid position 8 minus 9/7 = 1 gives file index 7, since one ad
                        // sits at position 6 before it.
                        selectedPosition=position-(position+1)/7;
                    } else {
                        return;
                    }
                }else {
                    // The plain grid has no ad slots, so positions match file indices.
                    selectedPosition=position;
                }
                showAdThenProceed();
            }
        }));
        AdManager.instance=AdManager.getInstance().init(getApplicationContext());
    }

    private class ImageLoadTask extends AsyncTask<Void, String, Void> {
        private ImageLoadTask() {
        }

        /**
         * No work runs off the main thread; the folder read and the layout choice all happen in
         * onPostExecute.
         */
        protected Void doInBackground(Void... params) {
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Void result) {
            AppGallery.this.loadFiles();
            ConnectivityManager conMgr = (ConnectivityManager) AppGallery.this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            // With no active network, no ads are shown and the plain grid is used.
            if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
                AppGallery.this.setupList();
            } else {
                adPoolSize = AdManager.adList.size();
                if(adPoolSize>0){
                    // Pooled ads are preferred; each slot gets a random one from the pool.
                    populateGrid(false);
                    setupGrid();
                }else {
                    // With an empty pool, the grid with ads is built only if the loader already
                    // holds a loaded ad, otherwise the plain grid is used.
                    if (!AdManager.adLoader.isLoaded()) {
                        setupList();
                    } else {
                        populateGrid(true);
                        setupGrid();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    private void setupGrid() {
        isGrid = true;
        gridAdapter = new GalleryGridAdapter(getApplicationContext(),gridItems,type,imageFiles);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                 // The adapter's item type sets the span: type 0 takes one of the two columns,
                 // type 1 spans the full row.
                 position =gridAdapter.getItemType(position);
                switch (position) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(gridAdapter);
    }

    /**
     * Builds gridItems and type from imageFiles, then inserts ads. The loop bound reads
     * gridItems.size() each pass, so it grows as ads go in. Example with 20 files: t = 20/6 - 2 =
     * 1, and the bound is 20 + 1 = 21. Ads go in at 6 (size 21), 13 (size 22) and 20 (size 23).
     * The next step, 27, ends the loop, which leaves files 18 and 19 after the last ad.
     */
    private void populateGrid(boolean fromLoader) {
        for(int i = 0;i<imageFiles.size();i++){
            gridItems.add(i);
            type.add(i,i);
        }
        int t = imageFiles.size()/6-2;
        Random r=new Random();
        for(int i = 6;i<=gridItems.size();i+=adRatio){
            // With exactly six files no ad is inserted, so the grid ends without a trailing ad
            // slot.
            if(i<=imageFiles.size()+t&&imageFiles.size()!=6){
                if(fromLoader){
                    gridItems.add(i, AdManager.adLoader.getAd());
                }else {
                    gridItems.add(i, AdManager.adList.get(r.nextInt(adPoolSize)));
                }

                type.add(i, 0);
            }
        }
    }

    /**
     * Plain two-column grid of files only; click positions map straight to file indices.
     */
    private void setupList() {
        isGrid = false;
        fileAdapter = new ThumbnailAdapter(this,imageFiles);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(fileAdapter);
    }

    private void loadFiles() {

        // All three lists are cleared so a reload after returning from the share screen does not
        // append duplicates.
        imageFiles.clear();
        gridItems.clear();
        type.clear();
        File directory = new File(galleryDir);
        if (!directory.exists()) {
            // Creates the folder on first use so the listing below finds an empty folder instead
            // of a missing one.
            directory.mkdirs();
        }
        File[] files = directory.listFiles();
        if(files!=null){
            Arrays.sort(files, new Comparator<File>()
            {
                @Override
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        System.out.println("xxxxxxxx   111111      " + o1.lastModified() + "-----"+o2.lastModified());
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        System.out.println("xxxxxxxx   222222      " + o1.lastModified() + "-----"+o2.lastModified());
                        return +1;
                    } else {
                        return 0;
                    }
                }

            });

        }

        // An empty folder shows the empty view and a toast. A null listing, where the folder could
        // not be read, leaves imageFiles empty without either.
        if (files != null&&files.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(),
                    "No Saved images" , Toast.LENGTH_SHORT)
                    .show();
        }else if (files != null) {
            Collections.addAll(imageFiles, files);
        }
    }


    private void showAdThenProceed() {
        if (HomeScreenActivity.interstitialAd != null) {
            // The listener is replaced on each call, so closing the ad runs the action stored at
            // the time of the latest call.
            HomeScreenActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Counting the shown ad and restarting the timer switches the gate to wait for
                    // the timer before the next ad, and a new ad is requested so one is ready
                    // then.
                    HomeScreenActivity.adCounter++;
                    HomeScreenActivity.countDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    HomeScreenActivity.interstitialAd.loadAd(adRequest);
                    runPendingAction();
                }
            });
        }
        // An interstitial is shown only on first use before the timer ends, or after the timer
        // ends once one has been shown. Otherwise, or with no ad to show, the action runs at once.
        if ((!HomeScreenActivity.timerFinished && HomeScreenActivity.adCounter == 0) || (HomeScreenActivity.timerFinished && HomeScreenActivity.adCounter > 0)) {
            if (HomeScreenActivity.interstitialAd == null) {
                runPendingAction();
                return;
            }
            // If the ad has not finished loading, control falls through and the action runs at
            // once, without an ad.
            if (HomeScreenActivity.interstitialAd.isLoaded()) {
                HomeScreenActivity.interstitialAd.show();
                return;
            }
        }
        runPendingAction();
    }



    private void runPendingAction() {
        switch (pendingAction) {
            case 1:
                Intent intentshare = new Intent(getApplicationContext(), NameArt_Share.class);
                // Passes on the gallery type this screen was started with, defaulting to 1, with
                // the chosen file's path.
                intentshare.putExtra("galleryval", getIntent().getIntExtra("gallerytype", 1));
                intentshare.putExtra("uripath", imageFiles.get(selectedPosition).toString());
                intentshare.putExtra("value", 0);
                // Request code 100 is matched in onActivityResult to reload the folder.
                startActivityForResult(intentshare, 100);
                return;
            case 901:
                finish();
            default:
                return;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of RESULT_OK from the share screen triggers a reload; other results leave
        // the grid as it is.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            ImageLoadTask imageLoadTask = new ImageLoadTask();
            imageLoadTask.execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same ad gate, and the screen finishes only after any
        // interstitial closes.
        pendingAction = 901;
        showAdThenProceed();

    }


}
