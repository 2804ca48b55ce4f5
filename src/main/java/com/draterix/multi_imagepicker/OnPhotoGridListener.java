package com.draterix.multi_imagepicker;

/**
 * Listener of the photo grid. Declares no methods.
 */
public interface OnPhotoGridListener {
}
