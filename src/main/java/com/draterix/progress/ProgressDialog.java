/*
 * Wraps a platform Dialog as a full-screen progress overlay that the user cannot cancel, built
 * from a custom style and layout. The constructor does all window setup once. show and dismiss
 * check the current state first, so calling either one twice in a row does nothing extra.
 */
package com.draterix.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.draterix.R;

public class ProgressDialog
{
    private Dialog dialog;

    public ProgressDialog(Context context) {

        this.dialog = new Dialog(context, R.style.NewDialog);
        // The flag is passed as both value and mask so only that bit changes.
        this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.dialog.setContentView(R.layout.custom_progressbar);
        this.dialog.setCancelable(false);
        // Starts from a copy of the window's current attributes, so that writing it back changes
        // only width, height and gravity.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = this.dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // The dialog fills the screen in both directions.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Returns this so a caller can create and show the dialog in one expression.
     */
    public ProgressDialog show() {
        if (!isShowing()) {
            this.dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
