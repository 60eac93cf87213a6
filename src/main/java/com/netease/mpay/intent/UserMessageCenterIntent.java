package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.AuthenticationCallback;

/**
 * What the message center page is launched with: the callback to tell when it closes.
 */
public class UserMessageCenterIntent extends AuthCallbackIntent {

    public UserMessageCenterIntent(Intent intent) {
        super(intent);
    }

    public UserMessageCenterIntent(Params params, AuthenticationCallback callback) {
        super(params, callback, null, false);
    }
}
