package com.netease.godlikeshare;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in for the share SDK: the other app's request or response travels in the intent's
 * extras, addressed to an app id.
 */
public class GLAPIFactory {

    public static final String EXTRA_APP_ID = "_glapi_app_id";

    public static final String EXTRA_REQUEST = "_glapi_request";

    public static final String EXTRA_ERROR_CODE = "_glapi_resp_error_code";

    public static final String EXTRA_ERROR_MESSAGE = "_glapi_resp_error_message";

    public static GLAPI createGLAPI(String appId, Context context) {
        return new GLAPI(appId);
    }

    public static class GLAPI {

        private final String appId;

        private GLAPI(String appId) {
            this.appId = appId;
        }

        /**
         * @return whether the intent held a request or response for this app id
         */
        public boolean handleIntent(Intent intent, IGLAPIEventHandler handler) {
            if (intent == null || !TextUtils.equals(appId, intent.getStringExtra(EXTRA_APP_ID))) {
                return false;
            }
            if (intent.hasExtra(EXTRA_ERROR_CODE)) {
                BaseResp resp = new BaseResp();
                resp.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
                resp.errorMessage = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
                handler.onResp(resp);
                return true;
            }
            if (intent.hasExtra(EXTRA_REQUEST)) {
                handler.onReq(new BaseReq());
                return true;
            }
            return false;
        }
    }
}
