/*
 * Drives FaceVerifier against a fake AccountServer that listens on the port of the configured
 * server URL. The callback flattens each outcome into the string result. verify() starts a run,
 * checks the progress dialog, then polls result while idling the main looper until an answer
 * arrives. Tests cover scene parsing, success, detection failure, the register scene's extra
 * fields, and server, network and empty-token errors.
 */
package com.netease.mpay.realname;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;

import com.netease.mpay.MpayApi;
import com.netease.mpay.R;
import com.netease.mpay.task.base.TaskCallback;
import com.sun.net.httpserver.HttpServer;

import accountserver.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifierTest {

    private Activity activity;

    /**
     * Taken from the server_url resource, so the fake server listens where the client sends its
     * requests.
     */
    private int port;

    private AccountServer server;

    private String result;

    /**
     * Each outcome becomes one string, which the tests compare whole.
     */
    private final FaceVerifyCallback callback = new FaceVerifyCallback() {
        @Override
        public void onSuccess(String token) {
            result = "success " + token;
        }

        @Override
        public void onFailure(String token, int code, String ext) {
            result = "failure " + token + " " + code + " " + ext;
        }

        @Override
        public void onError(int code, String message) {
            result = "error " + code + " " + message;
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        port = Uri.parse(activity.getString(R.string.netease_mpay__server_url)).getPort();
        server = new AccountServer(port);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String verify(FaceVerifier verifier) throws InterruptedException {
        verifier.verify(callback);
        // The progress dialog must already be showing when verify() returns.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Waits up to 1000 x 10 ms, about 10 s, idling the main looper on each turn so that
        // results posted to it are delivered; result must be null beforehand or the loop ends at
        // once.
        for (int i = 0; i < 1000 && result == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The dialog is gone whatever the outcome.
        assertFalse(progress.isShowing());
        return result;
    }

    /**
     * Name-based UUID of "user/session"; the tests expect the fake server's token to equal it.
     */
    private static String token(String user, String session) {
        return UUID.nameUUIDFromBytes((user + "/" + session).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Test
    public void parseReadsTheScene() {
        assertNotNull(FaceVerifier.VerifyScene.parse("{\"scene\":\"on_verify\"}"));
        assertNotNull(FaceVerifier.VerifyScene.parse(
                "{\"scene\":\"on_register\",\"realname\":\"Li Lei\",\"id_region\":\"1\",\"id_num\":\"110\"}"));
        // Empty, null, malformed input, an unknown scene, and a register scene without id_num all
        // give null.
        for (String bad : new String[]{"", null, "{scene", "{\"scene\":\"on_pay\"}",
                "{\"scene\":\"on_register\",\"realname\":\"Li Lei\",\"id_region\":\"1\"}"}) {
            assertNull(bad, FaceVerifier.VerifyScene.parse(bad));
        }
    }

    @Test
    public void verifyDetectsWithTheServersToken() throws Exception {
        assertEquals("success " + token("u1", "s1"), verify(new FaceVerifier(activity, "u1", "s1")));
        // The default scene sends no real-name fields.
        assertFalse(server.lastRequest.has("realname"));
    }

    @Test
    public void failedDetectionReportsTheToken() throws Exception {
        // The token is fetched before detection fails on the finishing activity, so onFailure
        // still carries it, with code -3.
        activity.finish();
        assertEquals("failure " + token("u1", "s1") + " -3 activity finishing",
                verify(new FaceVerifier(activity, "u1", "s1")));
    }

    @Test
    public void registerSceneSendsTheRealName() throws Exception {
        FaceVerifier verifier = new FaceVerifier(activity, "u1", "s1").setScene(FaceVerifier.VerifyScene.parse(
                "{\"scene\":\"on_register\",\"realname\":\"Li Lei\",\"id_region\":\"1\",\"id_num\":\"110\"}"));
        assertEquals("success " + token("u1", "s1"), verify(verifier));
        assertEquals("Li Lei", server.lastRequest.getString("realname"));
        assertEquals("1", server.lastRequest.getString("id_region"));
        assertEquals("110", server.lastRequest.getString("id_num"));
    }

    @Test
    public void serverErrorsReachTheCallback() throws Exception {
        // The server refuses a missing user id, and its message is passed on with code 5.
        assertEquals("error 5 user_id and session_id are required", verify(new FaceVerifier(activity, null, "s1")));

        // With the server down, the converted network error code is reported; the message is not
        // fixed, so only the prefix is checked.
        server.stop();
        // Cleared so the polling loop waits for the new answer.
        result = null;
        assertTrue(verify(new FaceVerifier(activity, "u1", "s1")).startsWith(
                "error " + MpayApi.ErrorCode.convertErrCode(TaskCallback.ErrorType.NETWORK_ERROR) + " "));

        // A bare server on the same port answers 200 with an empty token, which the verifier
        // reports as a server error.
        HttpServer empty = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "{\"token\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        try {
            result = null;
            assertEquals("error 5 server error", verify(new FaceVerifier(activity, "u1", "s1")));
        } finally {
            // Frees the port even if the assertion fails.
            empty.stop(0);
        }
    }
}
