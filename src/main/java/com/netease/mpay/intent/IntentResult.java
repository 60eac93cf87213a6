/*
 * Wraps an activity result's code and data. create picks the subclass from the code, and finish
 * sends both back to the launching activity.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

/**
 * An activity result: its code and its data.
 */
public abstract class IntentResult {

    public static final int LOGIN_SUCCESS = 1002;

    private int resultCode;

    private Intent data;

    protected IntentResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public static IntentResult create(int resultCode, Intent data) {
        // Any code other than 1002 becomes a LoginFailedResult, and the given data is dropped.
        return resultCode == LOGIN_SUCCESS ? new LoginSuccessResult(data) : new LoginFailedResult();
    }

    public Intent getData() {
        return data;
    }

    public void copyFrom(IntentResult result) {
        resultCode = result.resultCode;
        data = result.data;
    }

    /**
     * The result is set before finishing, so the launcher receives it in onActivityResult.
     */
    public void finish(Activity activity) {
        activity.setResult(resultCode, data);
        activity.finish();
    }
}
