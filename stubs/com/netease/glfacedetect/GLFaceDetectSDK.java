package com.netease.glfacedetect;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.glfacedetect.bean.FaceDetectData;
import com.netease.glfacedetect.utils.GLFaceDetectProfile;

/**
 * Stand-in for the face-detect SDK, whose liveness check needs a camera: a detection passes when
 * the SDK is initialised, it has a token and its activity is still running, and fails otherwise.
 */
public class GLFaceDetectSDK {

    private static Context context;

    public static void init(Context context) {
        GLFaceDetectSDK.context = context.getApplicationContext();
    }

    public static void start(Activity activity, FaceDetectData data,
                             GLFaceDetectProfile.FaceDetectResultCallBack callBack, int mode) {
        if (context == null) {
            callBack.onResult(-1, false, "not initialised");
        } else if (data == null || TextUtils.isEmpty(data.getToken())) {
            callBack.onResult(-2, false, "no token");
        } else if (activity.isFinishing()) {
            callBack.onResult(-3, false, "activity finishing");
        } else {
            callBack.onResult(0, true, null);
        }
    }
}
