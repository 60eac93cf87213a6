package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Where WeChat returns after an auth or a payment: its response goes on, as an in-app broadcast,
 * to the flow that waits for it.
 */
public class WeixinHandlerActivity extends Activity {

    public static final String ACTION_RESPONSE = "com.netease.mpay.auth.WEIXIN_RESPONSE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handOn(this, getIntent(), ACTION_RESPONSE);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handOn(this, intent, ACTION_RESPONSE);
    }

    static void handOn(Activity activity, Intent response, String action) {
        Bundle extras = response.getExtras();
        if (extras != null) {
            activity.sendBroadcast(new Intent(action).setPackage(activity.getPackageName()).putExtras(extras));
        }
    }
}
