/*
 * Last purchase step: collects a name and phone number and sends a payment request carrying the
 * saved reg_token. onCreate starts a connectivity check, and the submit listener leads to
 * onProceedDeposit. That method either asks RegistrationIntentService for a token, with a local
 * broadcast receiver taking over once it arrives, or goes straight to showLoading(true).
 * showLoading starts a BuyStep3PaymentTask only when none is running, and onProgressTaskFinished
 * clears the task so a new one can start. onDestroy removes the receiver that registerToken added.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import mg.rajaonah.toky.tionanote.R;
import mg.rajaonah.toky.tionanote.service.RegistrationIntentService;

/**
 * Derniere etape de l'achat : nom et numero de telephone,
 * puis demande de paiement au Backend
 */
public class BuyStep3Activity extends FragmentActivity {

    /**
     * Package-private so the listener and task classes in this package can reach them.
     */
    EditText nameInput;
    EditText phoneInput;

    /** Vrai tant que la demande n'a pas ete relancee */
    boolean firstAttempt = true;

    /** Numero saisi, transmis a {@link ExpectationsActivity} */
    String operatorNumber;

    /** Message d'erreur renvoye par le serveur */
    String errorDetails;

    private Button submitButton;
    private View progressView;
    private TextView statusText;
    /**
     * Not null while a request is running, which stops showLoading from starting a second one.
     */
    private BuyStep3PaymentTask paymentTask;
    /**
     * Created once by registerToken; null means there is nothing to unregister in onDestroy.
     */
    private BuyStep3TokenReceiver tokenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_step3);

        nameInput = (EditText) findViewById(R.id.et_buy_name);
        phoneInput = (EditText) findViewById(R.id.et_buy_phone);
        submitButton = (Button) findViewById(R.id.btn_buy_submit);
        progressView = findViewById(R.id.pb_buy_loading);
        statusText = (TextView) findViewById(R.id.tv_buy_status);

        submitButton.setOnClickListener(new BuyStep3SubmitListener(this));
        findViewById(R.id.btn_buy_close).setOnClickListener(new BuyStep3CloseListener(this));

        // Runs on every creation of the activity, including recreation after a configuration
        // change.
        new BuyStep3ConnectivityTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        if (tokenReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    /** Debut de la verification de la connexion */
    final void onConnectivityCheck(Object o) {
        Toast.makeText(this, R.string.buy_checking, Toast.LENGTH_SHORT).show();
    }

    /** Fin d'une demande de paiement */
    final void onProgressTaskFinished(Object o) {
        paymentTask = null;
    }

    /**
     * Affiche ou cache le chargement. Affiche alors qu'aucune
     * demande n'est en cours, il lance la demande (depot valide,
     * ou jeton obtenu par {@link BuyStep3TokenReceiver})
     */
    final void showLoading(boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        statusText.setVisibility(loading ? View.VISIBLE : View.GONE);
        submitButton.setEnabled(!loading);

        // The first showLoading(true) starts the request; later calls made while it runs only
        // update the views.
        if (loading && paymentTask == null) {
            launchChargeProgress(true);
            // Gives an empty string when no token is saved; showLoading sends whatever value it
            // finds.
            String token = PreferenceManager.getDefaultSharedPreferences(this).getString("reg_token", "");
            startPayment(nameInput.getText().toString(), phoneInput.getText().toString(), token);
        }
    }

    /** Premier envoi ou nouvel essai */
    final void launchChargeProgress(boolean first) {
        firstAttempt = first;
        statusText.setText(first ? R.string.buy_sending : R.string.buy_retrying);
    }

    final void startPayment(String name, String phone, String token) {
        // The third argument is always empty here, and the amount comes from a string resource.
        paymentTask = new BuyStep3PaymentTask(this, name, "", phone, getString(R.string.buy_amount), token);
        paymentTask.execute();
    }

    final void displayError() {
        // errorDetails must be set before this is called.
        Toast.makeText(this, errorDetails, Toast.LENGTH_LONG).show();
    }

    /** Demande un reg_token ; {@link BuyStep3TokenReceiver} prend la suite */
    final void registerToken() {
        // Registers the receiver only once across repeated attempts, though the service is started
        // on every call.
        if (tokenReceiver == null) {
            tokenReceiver = new BuyStep3TokenReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("registrationComplete"));
        }
        startService(new Intent(this, RegistrationIntentService.class));
    }

    final void onProceedDeposit() {
        // Stored before the request starts so it can go on to ExpectationsActivity.
        operatorNumber = phoneInput.getText().toString();
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString("reg_token", "");
        if (TextUtils.isEmpty(token))
            registerToken();
        else
            showLoading(true);
    }
}
