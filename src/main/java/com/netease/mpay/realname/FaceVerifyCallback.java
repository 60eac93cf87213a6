/*
 * Receives the outcome of a face check: success, failure with a code, or an error.
 */
package com.netease.mpay.realname;

public interface FaceVerifyCallback {

    void onSuccess(String token);

    void onFailure(String token, int code, String ext);

    void onError(int code, String message);
}
