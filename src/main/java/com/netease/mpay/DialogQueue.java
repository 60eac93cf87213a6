package com.netease.mpay;

import android.app.Dialog;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Dialogs waiting to be shown one after another once a login ends.
 */
public class DialogQueue {

    private static final DialogQueue INSTANCE = new DialogQueue();

    private final Queue<Dialog> dialogs = new LinkedList<>();

    public static DialogQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Dialog dialog) {
        dialogs.add(dialog);
    }

    public synchronized boolean hasPending() {
        return !dialogs.isEmpty();
    }

    /**
     * Shows the next dialog; each dismissal shows the one after it, and the callback's
     * onDialogFinish comes once none is left.
     */
    public synchronized void showNext(final AuthenticationCallback callback) {
        Dialog dialog = dialogs.poll();
        if (dialog == null) {
            callback.onDialogFinish();
            return;
        }
        dialog.setOnDismissListener(d -> showNext(callback));
        dialog.show();
    }
}
