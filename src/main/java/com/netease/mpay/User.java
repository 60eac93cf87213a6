/*
 * Copies the uid, token, display name and account type out of a LoginSuccessResult into the final
 * fields the game receives.
 */
package com.netease.mpay;

import com.netease.mpay.intent.LoginSuccessResult;

/**
 * The logged-in user handed to the game.
 */
public class User {

    public final String uid;

    public final String token;

    public final String displayName;

    public final int accountType;

    public User(LoginSuccessResult result) {
        uid = result.uid;
        token = result.token;
        displayName = result.displayName;
        accountType = result.accountType;
    }
}
