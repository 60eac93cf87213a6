/*
 * Writes debug and error lines to the Android log under one tag.
 */
package com.netease.mpay;

import android.util.Log;

public class Logger {

    private static final String TAG = "NeteaseMpay";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(Throwable throwable) {
        // The throwable's stack trace is logged along with its message.
        Log.e(TAG, throwable.getMessage(), throwable);
    }
}
