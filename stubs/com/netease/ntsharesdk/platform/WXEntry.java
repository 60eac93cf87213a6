package com.netease.ntsharesdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

/**
 * Stand-in for the share SDK's WeChat entry: WeChat's response after a share carries its error
 * code, 0 for success, and the game hears the share's result.
 */
public class WXEntry extends Activity {

    public static final String EXTRA_ERROR_CODE = "_wxapi_resp_error_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleResp(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleResp(intent);
    }

    private void handleResp(Intent intent) {
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        UniSdkUtils.d("UniSdk wx", "share onResp, errorCode=" + errorCode);
        SdkMgr.getInst().shareFinished(errorCode == 0);
    }
}
