/*
 * Sends one payment request for BuyStep3Activity on a worker thread and turns the reply into
 * navigation. A null reply on the first attempt restarts the payment with the stored reg_token. A
 * second null opens the connection error dialog. A reply with status OK opens
 * ExpectationsActivity. Any other status shows the server's message. The task reads and writes
 * several fields of the activity, so it must only touch them from the UI-thread callbacks.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import mg.rajaonah.toky.tionanote.network.PaymentClient;

/**
 * {@link AsyncTask} qui va lancer le traitement
 * du paiement
 */
public final class BuyStep3PaymentTask extends AsyncTask {

    /**
     * {@link BuyStep3Activity} en cours d'execution
     */
    private BuyStep3Activity activity;

    /**
     * These are the request parameters, passed unchanged to PaymentClient.sendPayment in this
     * order.
     */
    private String nom, mail, reference, montant, token;

    /**
     * Constructeur pour les parametres de la classe
     *
     * @param activity   l'{@link BuyStep3Activity} en cours d'execution
     */
    public BuyStep3PaymentTask(BuyStep3Activity activity, String nom, String mail, String reference, String montant, String token) {
        super();
        this.activity = activity;
        this.nom = nom;
        this.mail = mail;
        this.reference = reference;
        this.montant = montant;
        this.token = token;
    }

    /**
     * Methode pour envoyer la requete
     * au Backend
     *
     * @return le {@link JSONObject} retourne depuis
     * le Backend, ou null en cas d'erreur
     */
    private JSONObject sendRequest() {
        // Each caught exception leaves this null, so callers see a single failure value whatever
        // went wrong.
        JSONObject response = null;

        try {
            response = new PaymentClient().sendPayment(activity, nom, mail, reference, montant, token);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // This runs on the worker thread, so the blocking PaymentClient call does not freeze the
        // UI.
        return sendRequest();
    }

    @Override
    protected final void onCancelled() {
        // A cancelled task still tells the activity that processing ended, just as onPostExecute
        // does.
        activity.onProgressTaskFinished(null);
    }

    @Override
    protected final void onPreExecute() {
        // On indique le debut du traitement
        activity.showLoading(true);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // On termine le premier traitement.
        JSONObject result = (JSONObject) obj;
        activity.onProgressTaskFinished(null);

        // A null reply with firstAttempt set triggers one retry. Whether a later null counts as
        // final depends on how the activity updates firstAttempt.
        if (result == null && activity.firstAttempt) {
            // Si la requete echoue au premier essai,
            // on relance le paiement
            activity.launchChargeProgress(false);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The token falls back to an empty string when registration never stored one.
            String token = sharedPreferences.getString("reg_token", "");
            activity.startPayment(activity.nameInput.getText().toString(), activity.phoneInput.getText().toString(), token);

        } else if (result == null) {
            activity.showLoading(false);
            Intent intent = new Intent(activity, ConnexionDialogActivty.class);
            intent.putExtra("message", "Veuillez vérifier votre connexion internet et réessayer");
            intent.putExtra("title", "Erreur de connexion");
            activity.startActivity(intent);
            activity.finish();
        } else {
            // optString returns an empty string when status is missing, so the later isEmpty check
            // treats that case as a failure.
            String status = result.optString("status");
            System.out.println("status : " + status);
            // errorDetails is only overwritten when the reply has a message, so a reply without
            // one keeps whatever an earlier reply left.
            if (result.has("message"))
                activity.errorDetails = result.optString("message");

            // The match ignores case, so a status of "ok" or "Ok" also counts as success.
            if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("OK")) {
                Intent intent = new Intent(activity, ExpectationsActivity.class);
                intent.putExtra("phoneNumber", activity.operatorNumber);
                activity.startActivity(intent);

                // On ferme cette fenetre
                activity.finish();
            } else {
                // On affiche l'erreur si le serveur
                // en a renvoye une
                activity.showLoading(false);

                // When the status is not OK and there is no message, loading is hidden and nothing
                // else is shown.
                if (!TextUtils.isEmpty(activity.errorDetails))
                    activity.displayError();
            }
        }
    }
}
