/*
 * Carries an authentication callback across activity launches: the callback object is registered
 * with the SDK context under a numeric id, and only that id, the designated uid and the guest-bind
 * flag are written to the bundle. The receiving side rebuilds the intent from an Intent and looks
 * the callback up again by id. When a login flow ends, processResult turns a success into a
 * failure if no stored token exists for the uid. It then shows a security-message dialog, reports
 * success, shows the next queued dialog or signals that dialogs are finished. handleCachedUser
 * sends a stored user through that same path.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.ActivityRouter;
import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.DialogQueue;
import com.netease.mpay.R;
import com.netease.mpay.ResourceUtils;
import com.netease.mpay.SdkContext;
import com.netease.mpay.User;
import com.netease.mpay.storage.Database;
import com.netease.mpay.storage.model.SecurityMessageState;
import com.netease.mpay.storage.model.StoredUser;
import com.netease.mpay.task.LoginTask;
import com.netease.mpay.view.widget.LoginNotification;
import com.netease.mpay.widget.AlertDialogHelper;

public class AuthCallbackIntent extends BaseIntent {
    public long callbackId;
    public boolean guestBind;
    public String designatedUid;
    public AuthenticationCallback callback;

    public AuthCallbackIntent(Intent intent) {
        super(intent);
        callbackId = getLong(intent, IntentKey.AUTH_CALLBACK_ID);
        // An id of -1 is the marker for "no callback", so the registry is only queried for real
        // ids.
        callback = callbackId == -1 ? null : SdkContext.getInstance().callbacks.get(callbackId);
        designatedUid = getString(intent, IntentKey.DESIGNATED_UID);
        guestBind = getBoolean(intent, IntentKey.IS_GUEST_BIND);
    }

    public AuthCallbackIntent(Params params, AuthenticationCallback callback,
                              String designatedUid, boolean guestBind) {
        super(params);
        // A null callback is recorded as -1 rather than registered, matching the check in the
        // Intent constructor and in saveToBundle.
        callbackId = callback == null ? -1 :
                SdkContext.getInstance().callbacks.register(callback);
        this.callback = callback;
        this.designatedUid = designatedUid;
        this.guestBind = guestBind;
    }

    protected AuthCallbackIntent(AuthCallbackIntent intent) {
        // The copy goes through the public constructor, so its id comes from registering the
        // callback again rather than from copying intent.callbackId.
        this(intent.getParams(), intent.callback, intent.designatedUid, intent.guestBind);
    }

    @Override
    protected void saveToBundle(Bundle bundle) {
        super.saveToBundle(bundle);
        // The id and uid are written only when present; the guest-bind flag is always written.
        if (callbackId != -1) {
            bundle.putLong(IntentKey.AUTH_CALLBACK_ID.key(), callbackId);
        }
        if (designatedUid != null) {
            bundle.putString(IntentKey.DESIGNATED_UID.key(), designatedUid);
        }
        bundle.putBoolean(IntentKey.IS_GUEST_BIND.key(), guestBind);
    }

    public AuthCallbackIntent withCallback(AuthenticationCallback callback) {
        // The receiver is left unchanged; the returned intent carries the new callback under its
        // own id.
        return new AuthCallbackIntent(getParams(), callback, designatedUid, guestBind);
    }

    public AuthCallbackIntent clearCallback() {
        return withCallback(null);
    }

    public LoginTask.Config buildTokenParams() {
        return new LoginTask.Config(designatedUid, guestBind);
    }

    public void finishWithResult(Activity activity, IntentResult result) {
        processResult(activity, result).finish(activity);
    }

    public IntentResult processResult(Activity activity, IntentResult result) {
        // A success is checked against the user store first; for example, a uid whose stored token
        // is empty becomes a LoginFailedResult before any callback sees it.
        if (result instanceof LoginSuccessResult) {
            StoredUser userStoredInfo = new Database(activity, getGameId()).userStore().get(((LoginSuccessResult) result).uid);
            if (userStoredInfo == null || TextUtils.isEmpty(userStoredInfo.token)) {
                result = new LoginFailedResult();
            }
        }
        // Without a callback, only the token check above applies and the result is returned as is.
        if (callback != null) {
            if (result instanceof LoginSuccessResult) {
                LoginSuccessResult loginResult = (LoginSuccessResult) result;
                Database storage = new Database(activity, getGameId());
                SecurityMessageState messageState = storage.securityMessageStore().get(loginResult.uid);
                if (messageState != null && messageState.hasUnread()) {
                    // Unread security message: mark it read and ask the user before completing the login
                    messageState.markRead();
                    storage.securityMessageStore().put(loginResult.uid, messageState);
                    // The success is not reported now; the dialog's buttons later call
                    // notifyLoginSuccess and finish with this copy, so the callback fires only
                    // after the user chooses.
                    LoginSuccessResult warningResult = (LoginSuccessResult) IntentResult.create(IntentResult.LOGIN_SUCCESS, loginResult.getData());
                    showSecurityDialog(activity, warningResult);
                    result.copyFrom(warningResult);
                } else {
                    notifyLoginSuccess(activity, loginResult);
                }
            } else if (DialogQueue.getInstance().hasPending()) {
                DialogQueue.getInstance().showNext(callback);
            } else {
                callback.onDialogFinish();
            }
        }
        return result;
    }

    /**
     * Shows the login notification, then hands a User built from the result to the callback; it is
     * reached only from paths where callback was non-null.
     */
    private void notifyLoginSuccess(Activity activity, LoginSuccessResult loginResult) {
        LoginNotification activateNotification = new LoginNotification(activity, getGameId(),
                loginResult.displayName, loginResult.accountType, getOptions());
        activateNotification.show(loginResult.noticeTitle, loginResult.noticeContent);
        callback.onLoginSuccess(new User(loginResult));
    }

    /**
     * Both buttons end the same way, with notifyLoginSuccess and then finish. "Try next time" does
     * this at once, while "reading" does it only after the message center reports onDialogFinish.
     */
    private void showSecurityDialog(final Activity activity, final LoginSuccessResult loginResult) {
        String title = ResourceUtils.getString(activity, R.string.netease_mpay__security_message_warning);
        String negative = ResourceUtils.getString(activity, R.string.netease_mpay__try_next_time);
        DialogInterface.OnClickListener negativeCallback = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                AuthCallbackIntent.this.notifyLoginSuccess(activity, loginResult);
                loginResult.finish(activity);
            }
        };
        String positive = ResourceUtils.getString(activity, R.string.netease_mpay__security_message_reading);
        DialogInterface.OnClickListener positiveCallback = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Open the message center; the login completes once it is closed
                ActivityRouter.launch(activity, ActivityRouter.Page.UserMessageCenter2Activity,
                        new UserMessageCenterIntent(AuthCallbackIntent.this.getParams(), new AuthenticationCallback() {

                            @Override
                            public void onLoginSuccess(User user) {

                            }

                            @Override
                            public void onLoginFailed(int errorCode, String errorMessage, LoginData data) {
                            }

                            @Override
                            public void onDialogFinish() {
                                AuthCallbackIntent.this.notifyLoginSuccess(activity, loginResult);
                                loginResult.finish(activity);
                            }

                            @Override
                            public void onCheckResult(boolean success, boolean needCheck) {
                            }

                            @Override
                            public void onLogout(String reason, boolean tokenExpired) {
                            }

                            @Override
                            public void onRealNameVerified() {
                            }

                            @Override
                            public void onGuestBindSuccess(User user) {

                            }

                            @Override
                            public void onAASLeftTime(boolean authenticated, long leftTimeInSeconds) {

                            }

                            @Override
                            public void onReachAASTimeout() {

                            }
                        }),
                        null, null);
            }
        };
        new AlertDialogHelper(activity).show(title, positive, positiveCallback, negative, negativeCallback, false);
    }

    public void handleCachedUser(Activity activity, String userId) {
        IntentResult result;
        Database storage = new Database(activity, getGameId());
        StoredUser storedInfo = storage.userStore().get(userId);
        // The last-login id is read before the save below, so the success result carries the
        // previously recorded value.
        String lastLoginUserId = storage.settingStore().load().lastLoginUserId;
        if (storedInfo == null || TextUtils.isEmpty(storedInfo.token)) {
            result = new LoginFailedResult();
        } else {
            // The user is marked as the last login and saved before the result is processed; a
            // missing user or empty token skips the save and fails instead.
            storedInfo.lastLogin = true;
            storage.userStore().save(storedInfo, getOptions(), true);
            result = new LoginSuccessResult(lastLoginUserId, storedInfo);
        }
        finishWithResult(activity, result);
    }
}
