/*
 * Sends a payment request as one JSON object to the address kept in the default shared preferences
 * and returns the parsed JSON reply. The HTTP exchange runs on a single-use background thread
 * while the caller blocks on its result for at most TIMEOUT_SECONDS, and the connection carries
 * its own connect and read limits of the same length. Every failure reaches the caller as an
 * exception rather than as a null result.
 */
package mg.rajaonah.toky.tionanote.network;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envoi de la demande de paiement au Backend,
 * dont l'adresse est la preference "params1"
 */
public class PaymentClient {

    private static final int TIMEOUT_SECONDS = 20;

    public JSONObject sendPayment(Context context, String nom, String mail, String reference, String montant, String token)
            throws JSONException, InterruptedException, ExecutionException, TimeoutException {
        // Read afresh on each call, so a changed preference applies to the next request.
        final String url = PreferenceManager.getDefaultSharedPreferences(context).getString("params1", null);
        final JSONObject body = new JSONObject();
        body.put("nom", nom);
        body.put("mail", mail);
        body.put("reference", reference);
        body.put("montant", montant);
        body.put("token", token);

        // A new executor per call; shutdownNow in the finally block interrupts its thread whether
        // the reply arrived, failed or timed out.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<String> answer = executor.submit(new Callable<String>() {
                @Override
                public String call() throws IOException {
                    return post(url, body.toString());
                }
            });
            // A reply slower than 20 seconds throws TimeoutException, an IOException from post
            // arrives wrapped in ExecutionException, and a body that is not a JSON object throws
            // JSONException.
            return new JSONObject(answer.get(TIMEOUT_SECONDS, TimeUnit.SECONDS));
        } finally {
            executor.shutdownNow();
        }
    }

    private static String post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // These limits take milliseconds, hence 20 × 1000 = 20000 for each.
            connection.setConnectTimeout(TIMEOUT_SECONDS * 1000);
            connection.setReadTimeout(TIMEOUT_SECONDS * 1000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();

            // For an error status, 400 and up, HttpURLConnection throws IOException here, so only
            // a successful reply's body is read.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; )
                bytes.write(buffer, 0, n);
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }
}
