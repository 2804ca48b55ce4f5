/*
 * Abstract RecyclerView adapter base holding the selected photos, the photo folders and the index
 * of the folder currently shown.
 */
package com.draterix.multi_imagepicker;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter that keeps the selected items and the photo folders
 */
abstract class SelectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  List<SelectedItem> items = new ArrayList<>();
  private int selectedIndex = 0;
  List<PhotoFolder> photoFolders = new ArrayList<>();

  public void addItem(PhotoItem photoItem) {
    photoItem.select();
    // There is no duplicate check, so adding the same photo twice gives two entries and a size of
    // 2.
    items.add(new SelectedItem(photoItem.getPath(), photoItem));
  }

  void setSelectedIndex(int i) {
    selectedIndex = i;
  }

  List<PhotoItem> getSelectedPhotos() {
    // Throws when the folders are empty or the stored index is past the end, as happens before
    // loading finishes.
    return photoFolders.get(selectedIndex).getPhotos();
  }

  public void clearSelection() {
    for (SelectedItem item : items) {
      item.getItem().setSelectionState(0);
    }
    items.clear();
  }

  public int size() {
    return items.size();
  }

  public List<SelectedItem> getItems() {
    return items;
  }

  List<PhotoFolder> getPhotoFolders() {
    return photoFolders;
  }
}
