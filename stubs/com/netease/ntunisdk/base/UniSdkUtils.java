package com.netease.ntunisdk.base;

import android.util.Log;

/**
 * Stand-in for the game SDK's log helper.
 */
public class UniSdkUtils {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
