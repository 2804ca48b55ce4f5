/*
 * Callback that passes the chosen photo, the selected count and the limit.
 */
package com.draterix.multi_imagepicker;

public interface OnPhotoSelectedListener {
  void onPhotoSelected(int mode, PhotoItem photo, int selectedCount, int maxCount);
}
