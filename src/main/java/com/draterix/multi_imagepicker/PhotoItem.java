/*
 * Pairs a photo's id and file path with a selection flag that starts at 0.
 */
package com.draterix.multi_imagepicker;

/**
 * A photo of the device, with its selection state (1 selected, 0 not).
 */
public class PhotoItem {
  private final int id;
  private final String path;
  private int selectionState;

  public PhotoItem(int id, String path) {
    this.id = id;
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  public void select() {
    selectionState = 1;
  }

  public void deselect() {
    selectionState = 0;
  }

  public void setSelectionState(int state) {
    selectionState = state;
  }

  /**
   * Only 1 counts as selected, so any other value given to setSelectionState, such as 2, reads as
   * not selected.
   */
  public boolean isSelected() {
    return selectionState == 1;
  }
}
