/*
 * Checks Internet access off the UI thread for BuyStep3Activity. onPreExecute notifies the
 * activity, doInBackground asks AppUtils.isInternetAvailable, and onPostExecute sends an offline
 * user to ConnexionDialogActivty and closes step 3. When the device is online, nothing further
 * happens here and the activity carries on.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.content.Intent;
import android.os.AsyncTask;

import mg.rajaonah.toky.tionanote.utils.AppUtils;

/**
 * {@link AsyncTask} qui va verifier la connexion Internet
 */
final class BuyStep3ConnectivityTask extends AsyncTask {

    /**
     * {@link BuyStep3Activity} en cours d'execution
     */
    private BuyStep3Activity activity;

    /**
     * Constructeur
     *
     * @param activity l'{@link BuyStep3Activity} en cours d'execution
     */
    BuyStep3ConnectivityTask(BuyStep3Activity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return AppUtils.isInternetAvailable(activity);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before the background check starts and passes a null
        // argument.
        activity.onConnectivityCheck(null);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        // Si le téléphone n'est pas connecté
        if (!(Boolean) result) {
            // On affiche la boite de dialogue
            // demandant à l'utilisateur le choix à faire
            Intent intent = new Intent(activity, ConnexionDialogActivty.class);
            // BuyStep3PaymentTask sends the same message and title pair when a payment fails for
            // the last time.
            intent.putExtra("message", "Veuillez vérifier votre connexion internet et réessayer");
            intent.putExtra("title", "Erreur de connexion");
            activity.startActivity(intent);

            // On quitte la fenetre
            activity.finish();
        }
    }
}
