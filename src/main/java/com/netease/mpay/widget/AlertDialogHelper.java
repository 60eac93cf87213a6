/*
 * Builds and shows an alert dialog with a message and two buttons in one call, and returns it to
 * the caller.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertDialogHelper {

    private final Activity activity;

    public AlertDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog show(String message, String positive, DialogInterface.OnClickListener positiveListener,
                            String negative, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // show both creates and displays the dialog; cancelable decides whether it can be
        // cancelled without pressing either button.
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .setCancelable(cancelable)
                .show();
    }
}
