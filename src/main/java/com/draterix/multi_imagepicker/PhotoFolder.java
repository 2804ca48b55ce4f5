/*
 * Holds one folder's name, the list its photos are added to and a cover path; getPhotos hands out
 * that list itself, so callers add to it directly.
 */
package com.draterix.multi_imagepicker;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one media bucket, newest first.
 */
public class PhotoFolder {
  private final String name;
  private final List<PhotoItem> photos = new ArrayList<>();
  /**
   * Null until set; PhotoLoaderTask sets it to the folder's first, and so newest, photo.
   */
  private String coverPath;

  public PhotoFolder(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public List<PhotoItem> getPhotos() {
    return photos;
  }

  public String getCoverPath() {
    return coverPath;
  }

  public void setCoverPath(String coverPath) {
    this.coverPath = coverPath;
  }
}
