package com.xiaomi.push;

import android.app.ActivityManager;

/**
 * Stand-in for the push SDK's device check: a device under an automated run reports no client
 * info.
 */
public class j {

    public static boolean d_4() {
        return ActivityManager.isUserAMonkey() || ActivityManager.isRunningInUserTestHarness();
    }
}
