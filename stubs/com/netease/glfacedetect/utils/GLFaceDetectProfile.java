package com.netease.glfacedetect.utils;

/**
 * Stand-in for the face-detect SDK's callback types.
 */
public class GLFaceDetectProfile {

    public interface FaceDetectResultCallBack {

        void onResult(int code, boolean pass, String ext);
    }
}
