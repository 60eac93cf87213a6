package com.netease.mpay;

/**
 * The game's listener for the account flow.
 */
public interface AuthenticationCallback {

    void onLoginSuccess(User user);

    void onLoginFailed(int errorCode, String errorMessage, LoginData data);

    /**
     * The dialogs shown after a login are all closed.
     */
    void onDialogFinish();

    void onCheckResult(boolean success, boolean needCheck);

    void onLogout(String reason, boolean tokenExpired);

    void onRealNameVerified();

    void onGuestBindSuccess(User user);

    void onAASLeftTime(boolean authenticated, long leftTimeInSeconds);

    void onReachAASTimeout();

    /**
     * What a failed login leaves behind.
     */
    class LoginData {
    }
}
