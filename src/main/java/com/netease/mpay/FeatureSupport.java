package com.netease.mpay;

public class FeatureSupport {

    /**
     * True when the face-detect SDK is part of the app.
     */
    public static boolean isFaceDetectSupported() {
        try {
            Class.forName("com.netease.glfacedetect.GLFaceDetectSDK");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
