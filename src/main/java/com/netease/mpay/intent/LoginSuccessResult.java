/*
 * Stores login fields as an Intent's extras under fixed keys and reads them back into public
 * fields. One page can therefore write the result, and the caller can rebuild it from
 * onActivityResult data.
 */
package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.storage.model.StoredUser;

/**
 * A login's success, carried in its data so that it can be rebuilt on the other side.
 */
public class LoginSuccessResult extends IntentResult {

    public String lastLoginUserId;

    public String uid;

    public String token;

    public String displayName;

    public int accountType;

    public String noticeTitle;

    public String noticeContent;

    public LoginSuccessResult(String lastLoginUserId, StoredUser user) {
        // Only five keys are written here, so noticeTitle and noticeContent read back as null.
        this(new Intent().putExtra("last_login_user_id", lastLoginUserId).putExtra("uid", user.uid)
                .putExtra("token", user.token).putExtra("display_name", user.displayName)
                .putExtra("account_type", user.accountType));
    }

    public LoginSuccessResult(Intent data) {
        super(LOGIN_SUCCESS, data);
        read(data);
    }

    @Override
    public void copyFrom(IntentResult result) {
        super.copyFrom(result);
        // Reads the fields again from the copied data, so none of them keep the old result's
        // values.
        read(getData());
    }

    private void read(Intent data) {
        lastLoginUserId = data.getStringExtra("last_login_user_id");
        uid = data.getStringExtra("uid");
        token = data.getStringExtra("token");
        displayName = data.getStringExtra("display_name");
        // A missing account type reads as 0.
        accountType = data.getIntExtra("account_type", 0);
        noticeTitle = data.getStringExtra("notice_title");
        noticeContent = data.getStringExtra("notice_content");
    }
}
