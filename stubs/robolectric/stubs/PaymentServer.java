/*
 * Stand-in for the payment backend (the address the app reads from "params1"), which is not part
 * of the app. A small HTTP server on 127.0.0.1 that takes PaymentClient's JSON request, checks
 * its fields and answers {"status":"OK"} (the request is registered and awaits validation; it
 * never makes the app paid) or {"status":"ERROR","message":"<field> missing"}. Used by the start
 * and the tests.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class PaymentServer {

    /** The fields a request must carry (the app has no mail field, so mail may be empty). */
    private static final String[] FIELDS = {"nom", "reference", "montant", "token"};

    private final HttpServer server;

    private PaymentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** @return a server started on a free port. */
    public static PaymentServer start() throws IOException {
        final PaymentServer payment = new PaymentServer();
        payment.server.start();
        return payment;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/payment";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final JSONObject answer = new JSONObject();
        try {
            final JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            String missing = null;
            for (String field : FIELDS) {
                if (missing == null && request.optString(field).trim().isEmpty()) {
                    missing = field;
                }
            }
            answer.put("status", missing == null ? "OK" : "ERROR");
            if (missing != null) {
                answer.put("message", missing + " missing");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        final byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(final InputStream in) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
