/*
 * Runs one MediaStore query off the UI thread, sorted by date added descending, and groups its
 * rows into PhotoFolder objects keyed by bucket name. onPostExecute then passes the list to the
 * listener on the UI thread. Only the application context is kept, not the caller's.
 */
package com.draterix.multi_imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the device's images from MediaStore in the background, newest first, grouped into folders
 * by their bucket, and hands them to the listener on the UI thread. The picker passes an empty
 * bundle of options.
 */
public class PhotoLoaderTask extends AsyncTask<Void, Void, List<PhotoFolder>> {
  private final Context context;
  private final OnPhotosLoadedListener listener;

  public PhotoLoaderTask(Context context, Bundle args, OnPhotosLoadedListener listener) {
    this.context = context.getApplicationContext();
    this.listener = listener;
  }

  @Override
  protected List<PhotoFolder> doInBackground(Void... params) {
    Map<String, PhotoFolder> folders = new LinkedHashMap<>();
    String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    // The column indexes read below follow the projection order: 0 is the id, 1 the file path and
    // 2 the bucket name.
    try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
      // A null cursor leaves the loop at once, giving an empty list.
      while (cursor != null && cursor.moveToNext()) {
        String path = cursor.getString(1);
        String bucket = cursor.getString(2);
        // The map keeps insertion order, so folders come out in the order of their newest photo.
        // The first row seen for a bucket, which is its newest, becomes the cover.
        PhotoFolder folder = folders.get(bucket);
        if (folder == null) {
          folder = new PhotoFolder(bucket);
          folder.setCoverPath(path);
          folders.put(bucket, folder);
        }
        folder.getPhotos().add(new PhotoItem(cursor.getInt(0), path));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new ArrayList<>(folders.values());
  }

  @Override
  protected void onPostExecute(List<PhotoFolder> folders) {
    listener.onPhotosLoaded(folders);
  }
}
