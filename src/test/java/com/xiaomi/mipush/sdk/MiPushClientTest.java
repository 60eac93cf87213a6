/*
 * Robolectric tests for push registration: after registerPush's background thread finishes, they
 * check the service Intent that was started, or that none was. The first test supplies a dual-SIM
 * IMEI pair and an Android id and expects one client_info_update message carrying their MD5s. The
 * second supplies neither and expects nothing sent.
 */
package com.xiaomi.mipush.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MiPushClientTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registrationSendsTheClientInfo() throws Exception {
        // Robolectric's TelephonyManager shadow checks READ_PHONE_STATE before it hands out device
        // ids.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Two slots, so that the second slot's IMEI is read as well.
        telephony.setPhoneCount(2);
        telephony.setDeviceId("490154203237518");
        telephony.setDeviceId(1, "490154203237526");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");

        // join waits for the sending thread; without it the check below could run before the
        // Intent is started.
        MiPushClient.registerPush(app, "app-1").join();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals("Notification", sent.getStringExtra("action"));
        assertEquals("app-1", sent.getStringExtra("app_id"));
        assertEquals("client_info_update", sent.getStringExtra("type"));
        assertFalse(sent.getStringExtra("id").isEmpty());
        @SuppressWarnings("unchecked")
        Map<String, String> extra = (Map<String, String>) sent.getSerializableExtra("extra");
        // Two 32-digit MD5 values, first slot then second, joined by a comma.
        assertEquals("0eaed834a1e6f4b2bf0c024e0013dea1,a6b0fffcf6f66e8b1be4336c2f022cf4", extra.get("imei_md5"));
        assertEquals("e78692a5a4c2e30601da26f2fcac4c9f", extra.get("android_id_md5"));
        // The uid divided by 100000, so a uid of 1010123 gives "10".
        assertEquals(String.valueOf(Process.myUid() / 100000), extra.get("space_id"));
    }

    @Test
    public void noIdsSendNothing() throws Exception {
        MiPushClient.registerPush(app, "app-1").join();
        // Without the permission or an Android id, no service Intent is started.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
