/*
 * Callback with the position and entry removed from the selected-photos strip.
 */
package com.draterix.multi_imagepicker;

interface OnItemRemovedListener {
  void onItemRemoved(int i, SelectedItem selectedItem);
}
