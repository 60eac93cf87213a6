/*
 * Checks that each entry activity is exported in the manifest and passes its incoming response on.
 * The GL and WX share entries report through the SdkMgr share listener, which setUp points at the
 * shares list. The pay and DouYin entries rebroadcast the response, which listen() captures in
 * broadcasts once the main looper runs. A last test checks the app's own push permissions in the
 * manifest.
 */
package com.netease.yokaikoya;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.netease.godlikeshare.GLAPIFactory;
import com.netease.mpay.auth.DouYinHandlerActivity;
import com.netease.mpay.auth.WeixinHandlerActivity;
import com.netease.ntsharesdk.platform.WXEntry;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.yokaikoya.douyinapi.DouYinEntryActivity;
import com.netease.yokaikoya.glapi.GLEntryActivity;
import com.netease.yokaikoya.wxapi.WXEntryActivity;
import com.netease.yokaikoya.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryActivitiesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final List<Boolean> shares = new ArrayList<>();

    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        // Every share result lands here in arrival order.
        SdkMgr.getInst().setShareListener(shares::add);
    }

    /** Starts the activity as another app would: by its name in the manifest, which must export it. */
    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) throws Exception {
        // The package name is fixed, so the lookup fails if the manifest lacks the activity, and
        // exported must be true for another app to open it.
        ComponentName name = new ComponentName("com.netease.yokaikoya", type.getName());
        assertTrue(context.getPackageManager().getActivityInfo(name, 0).exported);
        return Robolectric.buildActivity(type, intent.setComponent(name)).setup();
    }

    private void listen(String action) {
        // Registered as not exported, so only broadcasts sent from inside the app reach it.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void glEntryReportsTheShareResult() throws Exception {
        // Set to the same app id the response carries.
        SdkMgr.getInst().setPropStr("APPID", "gl-app");
        Intent response = new Intent().putExtra(GLAPIFactory.EXTRA_APP_ID, "gl-app")
                .putExtra(GLAPIFactory.EXTRA_ERROR_CODE, 0);
        ActivityController<GLEntryActivity> controller = start(GLEntryActivity.class, response);
        assertTrue(controller.get().isFinishing());
        // The same instance handles the new intent: code 0 gave true and code 2 gives false.
        controller.newIntent(new Intent(response).putExtra(GLAPIFactory.EXTRA_ERROR_CODE, 2));
        assertEquals(List.of(true, false), shares);
    }

    @Test
    public void wxEntryReportsTheShareResult() throws Exception {
        assertTrue(start(WXEntryActivity.class, new Intent().putExtra(WXEntry.EXTRA_ERROR_CODE, 0)).get().isFinishing());
        // -2 reports false; each start builds a new instance.
        start(WXEntryActivity.class, new Intent().putExtra(WXEntry.EXTRA_ERROR_CODE, -2));
        assertEquals(List.of(true, false), shares);
    }

    @Test
    public void wxPayEntryHandsOnTheResponse() throws Exception {
        listen(WeixinHandlerActivity.ACTION_RESPONSE);
        Activity activity = start(WXPayEntryActivity.class, new Intent().putExtra("errCode", 0)).get();
        // The response goes out as a broadcast under ACTION_RESPONSE, and idling the main looper
        // delivers it.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(1, broadcasts.size());
        assertEquals(0, broadcasts.get(0).getIntExtra("errCode", -1));
    }

    @Test
    public void douYinEntryHandsOnTheResponse() throws Exception {
        listen(DouYinHandlerActivity.ACTION_RESPONSE);
        ActivityController<DouYinEntryActivity> controller = start(DouYinEntryActivity.class,
                new Intent().putExtra("auth_code", "code1"));
        // Both intents are passed on, in order: one from creation and one from onNewIntent.
        controller.newIntent(new Intent().putExtra("auth_code", "code2"));
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        assertEquals("code1", broadcasts.get(0).getStringExtra("auth_code"));
        assertEquals("code2", broadcasts.get(1).getStringExtra("auth_code"));
    }

    @Test
    public void manifestDeclaresThePermissions() throws Exception {
        PackageManager packages = context.getPackageManager();
        PackageInfo info = packages.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        List<String> requested = Arrays.asList(info.requestedPermissions);
        // Manifest here is this package's own class, not android.Manifest; each permission must be
        // both declared by the app and requested by it.
        for (String permission : new String[]{Manifest.permission.C2D_MESSAGE, Manifest.permission.MESSAGE,
                Manifest.permission.MIPUSH_RECEIVE, Manifest.permission.ngpush}) {
            assertEquals(permission, packages.getPermissionInfo(permission, 0).name);
            assertTrue(permission, requested.contains(permission));
        }
    }
}
