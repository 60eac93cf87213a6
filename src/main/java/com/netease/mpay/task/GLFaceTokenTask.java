/*
 * Call setRealNameInfo and withProgress before execute. execute shows an optional progress dialog
 * and posts a JSON body to the server on a new thread. The reply goes back through a main-looper
 * Handler, which dismisses the dialog and then calls the callback. A reply with a "token" key
 * counts as success; other outcomes map to server or network failures.
 */
package com.netease.mpay.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.R;
import com.netease.mpay.server.response.GLFaceTokenResponse;
import com.netease.mpay.task.base.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Asks the account server for a face-detect token off the main thread and calls back on it.
 */
public class GLFaceTokenTask {

    private final Activity activity;

    private final String userId;

    private final String sessionId;

    private final TaskCallback<GLFaceTokenResponse> callback;

    /**
     * Stays null unless setRealNameInfo was called; only realName being non-null decides whether
     * the three real-name fields are sent.
     */
    private String realName;

    private String idRegion;

    private String idNum;

    private boolean withProgress;

    public GLFaceTokenTask(Activity activity, String userId, String sessionId,
                           TaskCallback<GLFaceTokenResponse> callback) {
        this.activity = activity;
        this.userId = userId;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    public void setRealNameInfo(String realName, String idRegion, String idNum) {
        this.realName = realName;
        this.idRegion = idRegion;
        this.idNum = idNum;
    }

    /**
     * Returns the same instance and builds nothing.
     */
    public GLFaceTokenTask create() {
        return this;
    }

    public GLFaceTokenTask withProgress() {
        withProgress = true;
        return this;
    }

    public void execute() {
        // The dialog is created on the calling thread, so with withProgress set, execute has to
        // run on the main thread.
        final ProgressDialog progress = withProgress
                ? ProgressDialog.show(activity, null, activity.getString(R.string.netease_mpay__loading)) : null;
        final String url = activity.getString(R.string.netease_mpay__server_url) + "/face/token";
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Runnable result;
            try {
                JSONObject json = request(url);
                // A reply with a token key is a success even when it came with an HTTP error code.
                // Without one, the reply's message field, or an empty string, goes to onFailure as
                // SERVER_ERROR.
                result = json.has("token") ? () -> callback.onSuccess(new GLFaceTokenResponse(json))
                        : () -> callback.onFailure(TaskCallback.ErrorType.SERVER_ERROR, json.optString("message"));
            } catch (IOException e) {
                // Connect and read timeouts are IOExceptions, so they become NETWORK_ERROR with
                // the exception's text.
                result = () -> callback.onFailure(TaskCallback.ErrorType.NETWORK_ERROR, e.toString());
            } catch (JSONException e) {
                // A body that is not a JSON object, including an empty one, ends up here as
                // SERVER_ERROR.
                result = () -> callback.onFailure(TaskCallback.ErrorType.SERVER_ERROR, e.getMessage());
            }
            // Copied into a final local because the lambda below may only capture an effectively
            // final variable, and result is assigned in several branches.
            final Runnable answer = result;
            // Both steps run on the main thread, the dialog's dismissal first.
            main.post(() -> {
                if (progress != null) {
                    progress.dismiss();
                }
                answer.run();
            });
        }).start();
    }

    private JSONObject request(String url) throws IOException, JSONException {
        JSONObject body = new JSONObject().put("user_id", userId).put("session_id", sessionId);
        if (realName != null) {
            body.put("realname", realName).put("id_region", idRegion).put("id_num", idNum);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 5 s to connect and 10 s for each read.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Codes of 400 and above read the error stream, so a JSON error body still reaches the
        // token check.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        // With the \A delimiter, next returns the whole stream as one token; an empty stream makes
        // hasNext false, and parsing the empty string then throws JSONException.
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(scanner.hasNext() ? scanner.next() : "");
        } finally {
            // Runs whether parsing succeeds or fails, so the connection is closed either way.
            connection.disconnect();
        }
    }
}
