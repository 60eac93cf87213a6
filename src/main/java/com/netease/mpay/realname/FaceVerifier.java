/*
 * Runs face verification for a user session. verify first checks device support, then requests a
 * face token from the server through GLFaceTokenTask, passes that token to GLFaceDetectSDK and
 * reports the detection outcome through FaceVerifyCallback. The scene defaults to "on_verify".
 * Supplying registration identity switches it to "on_register", so the token request also carries
 * name, region and id number. VerifyScene.parse turns a JSON scene description into the value
 * setScene consumes.
 */
package com.netease.mpay.realname;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.glfacedetect.GLFaceDetectSDK;
import com.netease.glfacedetect.bean.FaceDetectData;
import com.netease.glfacedetect.utils.GLFaceDetectProfile;
import com.netease.mpay.FeatureSupport;
import com.netease.mpay.Logger;
import com.netease.mpay.MpayApi;
import com.netease.mpay.server.response.GLFaceTokenResponse;
import com.netease.mpay.task.GLFaceTokenTask;
import com.netease.mpay.task.base.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceVerifier {

    private final Activity activity;

    private final String userId;

    private final String sessionId;

    private String scene;

    private String realName;

    private String idRegion;

    private String idNum;

    public FaceVerifier(Activity activity, String userId, String sessionId) {
        this.activity = activity;
        this.userId = userId;
        this.sessionId = sessionId;
        // New verifiers start in the plain verify scene until registration info is supplied.
        scene = "on_verify";
    }

    public FaceVerifier setScene(VerifyScene scene) {
        // Only a register scene that carries identity info changes anything; an "on_verify" scene
        // or one without info leaves the current scene and fields as they were.
        if ("on_register".equals(scene.scene)) {
            if (scene.info != null) {
                return setIdentity(scene.info);
            }
        }
        return this;
    }

    public FaceVerifier setIdentity(RealNameInfo info) {
        return setRegisterInfo(info.realName, info.idRegion, info.idNum);
    }

    public FaceVerifier setRegisterInfo(String realName, String idRegion, String idNum) {
        // Setting the fields also switches the scene, which is what makes verify attach them to
        // the token request.
        scene = "on_register";
        this.realName = realName;
        this.idRegion = idRegion;
        this.idNum = idNum;
        return this;
    }

    public void verify(final FaceVerifyCallback callback) {
        if (!FeatureSupport.isFaceDetectSupported()) {
            // Unsupported devices fail immediately with code 8, before any server request.
            callback.onError(8, "not support");
            return;
        }
        GLFaceTokenTask task = new GLFaceTokenTask(activity, userId, sessionId, new TaskCallback<GLFaceTokenResponse>() {

            @Override
            public void onFailure(TaskCallback.ErrorType reason, String message) {
                Logger.debug("GLFaceTokenTask onFailure: " + reason + " " + message);
                // Task error types are mapped to the SDK's public error codes before reaching the
                // caller.
                int errorCode = MpayApi.ErrorCode.convertErrCode(reason);
                callback.onError(errorCode, message);
            }

            @Override
            public void onSuccess(GLFaceTokenResponse resp) {
                Logger.debug("GLFaceTokenTask onSuccess: " + resp.token);
                // An empty token is reported as a server error instead of starting detection.
                if (!TextUtils.isEmpty(resp.token)) {
                    startFaceDetect(resp.token, callback);
                } else {
                    callback.onError(MpayApi.ErrorCode.SERVER_ERROR, "server error");
                }
            }
        });
        // Identity fields are sent only in the register scene; in the verify scene they are never
        // passed, even if set.
        if ("on_register".equals(scene)) {
            task.setRealNameInfo(realName, idRegion, idNum);
        }
        task.create().withProgress().execute();
    }

    private void startFaceDetect(final String token, final FaceVerifyCallback callback) {
        // The SDK is initialised on each detection run, immediately before start.
        GLFaceDetectSDK.init(activity);
        FaceDetectData data = new FaceDetectData.Builder()
                .setToken(token)
                .build();
        GLFaceDetectSDK.start(activity, data, new GLFaceDetectProfile.FaceDetectResultCallBack() {
            @Override
            public void onResult(int code, boolean pass, String ext) {
                Logger.debug("GLFaceDetectHandler: " + String.format("ret = %s, pass = %s, ext = %s", code, pass, ext));
                // The token is returned on both outcomes; on failure the SDK's code and ext string
                // are passed through unchanged.
                if (pass) {
                    callback.onSuccess(token);
                } else {
                    callback.onFailure(token, code, ext);
                }
            }
        }, 0);
    }

    public static class RealNameInfo {

        private final String realName;

        private final String idRegion;

        private final String idNum;

        public RealNameInfo(String realName, String idRegion, String idNum) {
            this.realName = realName;
            this.idRegion = idRegion;
            this.idNum = idNum;
        }
    }

    public static class VerifyScene {

        private final String scene;

        private final RealNameInfo info;

        public VerifyScene(String scene, RealNameInfo info) {
            this.scene = scene;
            this.info = info;
        }

        /**
         * Returns null for empty input, unparsable JSON (which is logged), an unrecognised mode,
         * or a register mode missing any identity field. Since optString yields "" for absent
         * keys, {"scene":"on_register","realname":"A","id_num":"1"} returns null.
         */
        public static VerifyScene parse(String scene) {
            if (TextUtils.isEmpty(scene)) {
                return null;
            }
            try {
                JSONObject obj = new JSONObject(scene);
                String mode = obj.optString("scene");
                if ("on_verify".equals(mode)) {
                    return new VerifyScene(mode, null);
                } else {
                    if ("on_register".equals(mode)) {
                        String realName = obj.optString("realname");
                        String idRegion = obj.optString("id_region");
                        String idNum = obj.optString("id_num");
                        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idRegion) && !TextUtils.isEmpty(idNum)) {
                            RealNameInfo info = new RealNameInfo(realName, idRegion, idNum);
                            return new VerifyScene(mode, info);
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.error(e);
            }
            return null;
        }
    }
}
