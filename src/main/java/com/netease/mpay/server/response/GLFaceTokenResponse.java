/*
 * Holds the token from the server's JSON; a missing token reads as an empty string.
 */
package com.netease.mpay.server.response;

import org.json.JSONObject;

public class GLFaceTokenResponse {

    public final String token;

    public GLFaceTokenResponse(JSONObject json) {
        token = json.optString("token");
    }
}
