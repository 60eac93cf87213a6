package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.UUID;

/**
 * Stand-in for the account server (a sign-in service, not rebuilt here), on this machine. It
 * answers POST /face/token with a token made from the user and session it is given, and with an
 * error when either is missing.
 */
public class AccountServer {

    private final HttpServer server;

    /** The last request's body, as the server saw it. */
    public volatile JSONObject lastRequest;

    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/face/token", this::faceToken);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void faceToken(HttpExchange exchange) throws IOException {
        int status = 400;
        String answer = "{\"message\":\"user_id and session_id are required\"}";
        try (Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A")) {
            JSONObject request = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            lastRequest = request;
            String user = request.optString("user_id");
            String session = request.optString("session_id");
            if (!user.isEmpty() && !session.isEmpty()) {
                status = 200;
                answer = new JSONObject().put("token",
                        UUID.nameUUIDFromBytes((user + "/" + session).getBytes(StandardCharsets.UTF_8)).toString()).toString();
            }
        } catch (JSONException e) {
            answer = "{\"message\":\"bad request\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
