package com.draterix.multi_imagepicker;

import java.util.List;

/**
 * Called once per task, from onPostExecute; the list is empty when the query found no images.
 */
public interface OnPhotosLoadedListener {
  /** Called on the UI thread with the device's photos grouped into folders. */
  void onPhotosLoaded(List<PhotoFolder> folders);
}
