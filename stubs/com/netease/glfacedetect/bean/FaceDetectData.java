package com.netease.glfacedetect.bean;

/**
 * Stand-in for the face-detect SDK's request data.
 */
public class FaceDetectData {

    private final String token;

    private FaceDetectData(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static class Builder {

        private String token;

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public FaceDetectData build() {
            return new FaceDetectData(token);
        }
    }
}
