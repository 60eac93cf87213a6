/*
 * Looks up a string resource through the given context.
 */
package com.netease.mpay;

import android.content.Context;

public class ResourceUtils {

    public static String getString(Context context, int id) {
        return context.getString(id);
    }
}
