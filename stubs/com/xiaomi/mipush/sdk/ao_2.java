package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.push.hh;
import com.xiaomi.push.ig;
import com.xiaomi.push.x;

import java.util.HashMap;

/**
 * Stand-in for the push SDK's link to the push service (a server, not rebuilt here): each message
 * goes out as a service Intent to this app's package.
 */
public class ao_2 {

    public static final String ACTION_SEND_MESSAGE = "com.xiaomi.push.SEND_MESSAGE";

    private final Context context;

    private ao_2(Context context) {
        this.context = context;
    }

    public static ao_2 a(Context context) {
        return new ao_2(context);
    }

    public void a(ig message, hh action, boolean encrypt, x meta) {
        Log.d("MiPush", "send " + action + " " + message.type + " " + message.id + " " + message.a_7());
        context.startService(new Intent(ACTION_SEND_MESSAGE).setPackage(context.getPackageName())
                .putExtra("action", action.name()).putExtra("app_id", message.appId)
                .putExtra("type", message.type).putExtra("id", message.id)
                .putExtra("extra", new HashMap<>(message.a_7())));
    }
}
