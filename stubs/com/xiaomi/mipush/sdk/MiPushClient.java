package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the push SDK's client: registering keeps the app id and sends the device's client
 * info in the background.
 */
public class MiPushClient {

    static Context sContext;

    /**
     * @return the thread that sends the client info, for a caller that waits for it
     */
    public static Thread registerPush(Context context, String appId) {
        sContext = context.getApplicationContext();
        b.a_6(sContext).a(appId);
        Thread update = new Thread(new ClientInfoUpdateRunnable());
        update.start();
        return update;
    }
}
