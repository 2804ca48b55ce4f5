package com.draterix.multi_imagepicker;

/**
 * A selected photo together with its path
 */
class SelectedItem {
  /**
   * The path is copied from the photo when the entry is created.
   */
  private String path;
  PhotoItem item;

  SelectedItem(String path, PhotoItem photoItem) {
    this.path = path;
    this.item = photoItem;
  }

  public String getPath() {
    return path;
  }

  public PhotoItem getItem(){
    return item;
  }
}
