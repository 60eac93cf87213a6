package com.xiaomi.push;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Map;

/**
 * Stand-in for the push SDK's other device ids: the Android id, hashed.
 */
public class az {

    private final Context context;

    private az(Context context) {
        this.context = context;
    }

    public static az a(Context context) {
        return new az(context);
    }

    private String androidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean a() {
        return !TextUtils.isEmpty(androidId());
    }

    public void a(Map<String, String> map) {
        if (a()) {
            map.put("android_id_md5", bo.a(androidId()));
        }
    }
}
