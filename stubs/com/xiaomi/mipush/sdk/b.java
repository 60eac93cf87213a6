package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the push SDK's registration store: the app id registered with.
 */
public class b {

    private final SharedPreferences prefs;

    private b(Context context) {
        prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static b a_6(Context context) {
        return new b(context);
    }

    public String a_7() {
        return prefs.getString("app_id", null);
    }

    void a(String appId) {
        prefs.edit().putString("app_id", appId).commit();
    }
}
