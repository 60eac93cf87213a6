package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Where DouYin returns after an auth: its response goes on, as an in-app broadcast, to the flow
 * that waits for it.
 */
public class DouYinHandlerActivity extends Activity {

    public static final String ACTION_RESPONSE = "com.netease.mpay.auth.DOUYIN_RESPONSE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinHandlerActivity.handOn(this, getIntent(), ACTION_RESPONSE);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeixinHandlerActivity.handOn(this, intent, ACTION_RESPONSE);
    }
}
