package com.xiaomi.push;

import android.content.Context;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Stand-in for the push SDK's device ids, read through the platform.
 */
public class i {

    /**
     * The device's IMEI, or null.
     */
    public static String c(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The MD5 of the second slot's IMEI on a dual-SIM device, or null.
     */
    public static String e(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String second = telephony.getPhoneCount() > 1 ? telephony.getDeviceId(1) : null;
            return TextUtils.isEmpty(second) ? null : bo.a(second);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The Android user (space) this app runs in.
     */
    public static int a() {
        return Process.myUid() / 100000;
    }
}
