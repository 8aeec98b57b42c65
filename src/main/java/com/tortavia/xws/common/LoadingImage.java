/*
 * Wraps one lazily created ProgressDialog that can be shown with a new message and dismissed
 * again.
 */
package com.tortavia.xws.common;

import android.app.ProgressDialog;
import android.content.Context;

/** A progress dialog shown while an image loads. */
public class LoadingImage {
    private Context context;
    private ProgressDialog dialog;

    public LoadingImage(Context context) {
        this.context = context;
    }

    /**
     * Later calls reuse the same dialog and only change its message, so repeated calls never stack
     * dialogs.
     */
    public void buildProgressDialog(String msg) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    public void cancelProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
