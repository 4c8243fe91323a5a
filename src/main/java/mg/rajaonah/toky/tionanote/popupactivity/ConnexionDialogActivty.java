/*
 * Connection error dialog: it shows the title and message extras of the intent that opened it and
 * hands its Wi-Fi and close buttons to listener classes that are given this activity.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import mg.rajaonah.toky.tionanote.R;

/**
 * Boite de dialogue d'erreur de connexion :
 * ouvrir les parametres Wi-Fi ou fermer
 */
public class ConnexionDialogActivty extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connexion_dialog);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(intent.getStringExtra("message"));

        findViewById(R.id.btn_dialog_wifi).setOnClickListener(new ConnexionDialogWifiListener(this));
        findViewById(R.id.btn_dialog_close).setOnClickListener(new ConnexionDialogCloseListener(this));
    }
}
