package com.draterix.multi_imagepicker;

import android.view.View;

/**
 * Closes an open panel on back.
 */
class BackPressHandler {
  private final View panel;

  BackPressHandler(View panel) {
    this.panel = panel;
  }

  boolean isOpen() {
    return panel.getVisibility() == View.VISIBLE;
  }

  /** Hides the panel, then runs onClosed. */
  void close(Runnable onClosed) {
    // The panel is hidden before onClosed runs, so isOpen is already false inside it.
    panel.setVisibility(View.GONE);
    onClosed.run();
  }
}
