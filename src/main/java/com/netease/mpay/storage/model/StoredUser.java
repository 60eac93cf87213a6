/*
 * A saved user's final uid, token, display name and account type, plus a lastLogin flag that
 * Database.UserStore writes and reads back.
 */
package com.netease.mpay.storage.model;

public class StoredUser {

    public final String uid;

    public final String token;

    public final String displayName;

    public final int accountType;

    public boolean lastLogin;

    public StoredUser(String uid, String token, String displayName, int accountType) {
        this.uid = uid;
        this.token = token;
        this.displayName = displayName;
        this.accountType = accountType;
    }
}
