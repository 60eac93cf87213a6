/*
 * Tests that AuthCallbackIntent carries an AuthenticationCallback from one activity to the next
 * and turns login results into callback calls, toasts, dialogs and activity results. A dynamic
 * proxy implements the callback, records each method name in calls and keeps the user from
 * onLoginSuccess. Each test gets a fresh activity and a Database for game1, and seeds users with
 * storeUser. Where a dialog or page must close before the callback fires, the test clicks it and
 * then runs the main looper.
 */
package com.netease.mpay.intent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.netease.mpay.ActivityRouter;
import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.DialogQueue;
import com.netease.mpay.R;
import com.netease.mpay.User;
import com.netease.mpay.UserMessageCenter2Activity;
import com.netease.mpay.storage.Database;
import com.netease.mpay.storage.model.SecurityMessageState;
import com.netease.mpay.storage.model.StoredUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthCallbackIntentTest {

    /**
     * Game id and options JSON, copied into every intent the tests build.
     */
    private final BaseIntent.Params params = new BaseIntent.Params("game1", "{\"lang\":\"en\"}");

    /**
     * Method names in call order; tests compare it to an exact list, so any extra call makes them
     * fail.
     */
    private final List<String> calls = new ArrayList<>();

    private User loggedIn;

    /**
     * Every callback method returns null, and onLoginSuccess also keeps its first argument as the
     * logged-in user.
     */
    private final AuthenticationCallback callback = (AuthenticationCallback) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{AuthenticationCallback.class}, (proxy, method, args) -> {
                calls.add(method.getName());
                if (method.getName().equals("onLoginSuccess")) {
                    loggedIn = (User) args[0];
                }
                return null;
            });

    private Activity activity;

    private Database database;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Keyed by the same game id as params, so users saved here are the ones the intent looks
        // up.
        database = new Database(activity, "game1");
    }

    private StoredUser storeUser(String uid, String token) {
        StoredUser user = new StoredUser(uid, token, "Alice", 1);
        database.userStore().save(user, null, false);
        return user;
    }

    @Test
    public void carriesTheCallbackBetweenActivities() {
        AuthCallbackIntent intent = new AuthCallbackIntent(params, callback, "u1", true);
        // Launching puts the intent's bundle into the started Intent. Reading it back must give
        // the very same callback instance, because the bundle carries only an id that resolves to
        // the live object.
        ActivityRouter.launch(activity, ActivityRouter.Page.UserMessageCenter2Activity, intent, null, null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserMessageCenter2Activity.class.getName(), started.getComponent().getClassName());
        AuthCallbackIntent read = new AuthCallbackIntent(started);
        assertSame(callback, read.callback);
        assertEquals("u1", read.designatedUid);
        assertTrue(read.guestBind);
        assertEquals("game1", read.getGameId());
        assertEquals(params.options, read.getOptions());

        // withCallback registers the callback under a new id; clearCallback sets the id to -1 and
        // drops the key, so a reader finds no callback.
        AuthCallbackIntent other = intent.withCallback(callback);
        assertTrue(other.callbackId != intent.callbackId);
        AuthCallbackIntent none = intent.clearCallback();
        assertEquals(-1, none.callbackId);
        assertFalse(none.toBundle().containsKey(IntentKey.AUTH_CALLBACK_ID.key()));
        assertNull(new AuthCallbackIntent(new Intent().putExtras(none.toBundle())).callback);

        assertEquals("u1", intent.buildTokenParams().designatedUid);
        assertTrue(intent.buildTokenParams().guestBind);
    }

    @Test
    public void successForAStoredUserNotifiesAndFinishes() {
        StoredUser user = storeUser("u1", "token1");
        // A stored user with a token leads to a toast with the nickname, onLoginSuccess with uid
        // and token, LOGIN_SUCCESS, and a finishing activity.
        new AuthCallbackIntent(params, callback, null, false).finishWithResult(activity, new LoginSuccessResult(null, user));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("Alice"));
        assertEquals("u1", loggedIn.uid);
        assertEquals("token1", loggedIn.token);
        assertTrue(activity.isFinishing());
        assertEquals(IntentResult.LOGIN_SUCCESS, shadowOf(activity).getResultCode());
    }

    @Test
    public void successWithoutAStoredTokenBecomesAFailure() {
        StoredUser user = storeUser("u1", "");
        // An empty stored token turns the success into a failure: only onDialogFinish is called,
        // and the result is RESULT_CANCELED.
        new AuthCallbackIntent(params, callback, null, false).finishWithResult(activity, new LoginSuccessResult(null, user));
        assertEquals(List.of("onDialogFinish"), calls);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void failureShowsPendingDialogsFirst() {
        AlertDialog pending = new AlertDialog.Builder(activity).setMessage("pending").create();
        // The queue is a singleton, so the pending dialog is shown before the failure is reported;
        // the callback waits until that dialog is dismissed and the main looper runs.
        DialogQueue.getInstance().add(pending);
        new AuthCallbackIntent(params, callback, null, false).processResult(activity, new LoginFailedResult());
        assertTrue(pending.isShowing());
        assertTrue(calls.isEmpty());
        pending.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onDialogFinish"), calls);
    }

    @Test
    public void unreadSecurityMessageWarnsBeforeTheLogin() {
        StoredUser user = storeUser("u1", "token1");
        // The unread flag is cleared as soon as the warning shows, before any button is pressed.
        database.securityMessageStore().put("u1", new SecurityMessageState(true));
        new AuthCallbackIntent(params, callback, null, false).processResult(activity, new LoginSuccessResult(null, user));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.netease_mpay__security_message_warning),
                shadowOf(dialog).getMessage().toString());
        assertFalse(database.securityMessageStore().get("u1").hasUnread());
        assertTrue(calls.isEmpty() && !activity.isFinishing());
        // The negative button passes over the message and completes the login.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onLoginSuccess"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readingTheSecurityMessageCompletesTheLoginOnClose() {
        StoredUser user = storeUser("u1", "token1");
        database.securityMessageStore().put("u1", new SecurityMessageState(true));
        new AuthCallbackIntent(params, callback, null, false).processResult(activity, new LoginSuccessResult(null, user));
        // The positive button opens the message page instead, and the login is held until that
        // page closes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        UserMessageCenter2Activity page = Robolectric.buildActivity(UserMessageCenter2Activity.class, started).setup().get();
        assertTrue(calls.isEmpty());
        ViewGroup content = page.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(page.isFinishing());
        assertEquals(List.of("onLoginSuccess"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cachedUserWithATokenLogsIn() {
        StoredUser previous = storeUser("u0", "token0");
        // Marks u0 as the previous login so the result can report it.
        previous.lastLogin = true;
        database.userStore().save(previous, null, true);
        storeUser("u1", "token1");
        new AuthCallbackIntent(params, callback, null, false).handleCachedUser(activity, "u1");
        assertEquals("u1", loggedIn.uid);
        assertEquals("u1", database.settingStore().load().lastLoginUserId);
        // The result intent names the user who logged in before, while the setting store now holds
        // u1.
        assertEquals("u0", shadowOf(activity).getResultIntent().getStringExtra("last_login_user_id"));
        assertEquals(IntentResult.LOGIN_SUCCESS, shadowOf(activity).getResultCode());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // An unknown uid cancels the result and leaves the stored last login untouched.
        new AuthCallbackIntent(params, callback, null, false).handleCachedUser(other, "nobody");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertEquals("u1", database.settingStore().load().lastLoginUserId);
    }
}
