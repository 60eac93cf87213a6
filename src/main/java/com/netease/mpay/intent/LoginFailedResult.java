/*
 * A result with RESULT_CANCELED and no data, meaning the login failed.
 */
package com.netease.mpay.intent;

import android.app.Activity;

public class LoginFailedResult extends IntentResult {

    public LoginFailedResult() {
        super(Activity.RESULT_CANCELED, null);
    }
}
