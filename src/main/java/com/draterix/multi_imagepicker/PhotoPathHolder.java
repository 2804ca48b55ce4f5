/*
 * Holds one photo path, asks the media scanner to index that file, and keeps the path across
 * recreation under mCurrentPhotoPath. Within this class only restoreState assigns the path, so
 * getPath returns null until a saved value is restored.
 */
package com.draterix.multi_imagepicker;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Bundle;

class PhotoPathHolder {

  private Context context;
  private String path;

  PhotoPathHolder(Context context) {
    this.context = context;
  }

  String getPath() {
    return path;
  }

  /**
   * A null MIME-type array lets the scanner infer the type from the file extension.
   */
  void scanFile(MediaScannerConnection.OnScanCompletedListener listener) {
    MediaScannerConnection.scanFile(context, new String[] { path }, null, listener);
  }

  void saveState(Bundle outState){
    // only save state when value is valid
    if(outState != null && path != null){
      outState.putString("mCurrentPhotoPath", path);
    }
  }

  void restoreState(Bundle savedInstanceState){
    // When the key is missing, any current path is kept.
    if(savedInstanceState != null && savedInstanceState.containsKey("mCurrentPhotoPath")){
      path = savedInstanceState.getString("mCurrentPhotoPath");
    }
  }

}
