/*
 * Marker interface with no methods; the activity registers an empty instance of it.
 */
package com.draterix.multi_imagepicker;

interface OnSelectionListener {
}
