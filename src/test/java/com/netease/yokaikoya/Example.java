/*
 * Walks through the app's entry points in one test and prints what each produces instead of
 * asserting. Share responses go to a printing listener, and the pay and DouYin responses become
 * broadcasts that are printed once the main looper runs. A beauty filter and a landmark read then
 * show the suite's output, and a stored user with a token is logged in from cache. A face
 * verification runs against the fake AccountServer, and push registration runs last with a
 * phone-state permission and a device id in place.
 */
package com.netease.yokaikoya;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.netease.aoe.AIBeautySuite;
import com.netease.godlikeshare.GLAPIFactory;
import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.R;
import com.netease.mpay.User;
import com.netease.mpay.intent.AuthCallbackIntent;
import com.netease.mpay.intent.BaseIntent;
import com.netease.mpay.realname.FaceVerifier;
import com.netease.mpay.realname.FaceVerifyCallback;
import com.netease.mpay.storage.Database;
import com.netease.mpay.storage.model.StoredUser;
import com.netease.ntsharesdk.platform.WXEntry;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.yokaikoya.douyinapi.DouYinEntryActivity;
import com.netease.yokaikoya.glapi.GLEntryActivity;
import com.netease.yokaikoya.wxapi.WXEntryActivity;
import com.netease.yokaikoya.wxapi.WXPayEntryActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import accountserver.AccountServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * The start: Robolectric plays Android, this class the other apps and the game.
 * Run it with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Set by any printing callback and polled by the face verification wait.
     */
    private volatile boolean called;

    /** A listener of the game's that prints each call. */
    private <T> T printing(Class<T> type) {
        // Prints the method name and its arguments, showing a User by its uid, and marks that a
        // call arrived.
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println(method.getName() + " " + Arrays.toString(Arrays.stream(args).map(
                    arg -> arg instanceof User ? "user " + ((User) arg).uid : arg).toArray()));
            called = true;
            return null;
        }));
    }

    @Test
    public void start() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMgr.getInst().setPropStr("APPID", "gl-app");
        SdkMgr.getInst().setShareListener(success -> System.out.println("share finished: " + success));

        // Each entry activity gets the response another app would send it.
        Robolectric.buildActivity(GLEntryActivity.class, new Intent().putExtra(GLAPIFactory.EXTRA_APP_ID, "gl-app")
                .putExtra(GLAPIFactory.EXTRA_ERROR_CODE, 0)).setup();
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WXEntry.EXTRA_ERROR_CODE, 0)).setup();
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", 0)).setup();
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent().putExtra("auth_code", "c1")).setup();
        ShadowLooper.idleMainLooper();
        for (Intent broadcast : shadowOf(game.getApplication()).getBroadcastIntents()) {
            System.out.println("broadcast " + broadcast.getAction() + " " + broadcast.getExtras());
        }

        AIBeautySuite beauty = new AIBeautySuite(game);
        beauty.sendCmd(new JSONObject().put("cmd", 113).put("type", 1));
        byte[] frame = new byte[8 * 4 * 3 / 2];
        // Index 8 + 2 is the luma byte at (2, 1) of the 8x4 frame, the same single bright pixel
        // the suite tests use.
        frame[8 + 2] = (byte) 200;
        float[] landmarks = new float[212];
        float[] rotation = new float[3];
        beauty.getFaceLandmark(1, frame, 8, 4, 90, false, landmarks, rotation);
        System.out.println("landmark 0: " + landmarks[0] + "," + landmarks[1] + " rotation " + Arrays.toString(rotation));

        // A stored token lets handleCachedUser log in at once, so the printed call is
        // onLoginSuccess with user u1.
        new Database(game, "game1").userStore().save(new StoredUser("u1", "token1", "Alice", 1), null, false);
        new AuthCallbackIntent(new BaseIntent.Params("game1", null), printing(AuthenticationCallback.class), null, false)
                .handleCachedUser(game, "u1");

        AccountServer server = new AccountServer(Uri.parse(game.getString(R.string.netease_mpay__server_url)).getPort());
        // Reset so that only the verifier's answer ends the wait below.
        called = false;
        new FaceVerifier(Robolectric.buildActivity(Activity.class).setup().get(), "u1", "session1")
                .verify(printing(FaceVerifyCallback.class));
        // Waits up to about 10 s, idling the main looper so the answer posted to it is delivered.
        for (int i = 0; i < 1000 && !called; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Stopped so its port is free again.
        server.stop();

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        // Runs with the permission granted and the device id set; the next started service's
        // extras show what registration sent.
        MiPushClient.registerPush(game, "push-app").join();
        System.out.println("push service got: " + shadowOf(game.getApplication()).getNextStartedService().getExtras());
    }
}
