/*
 * Click handler that sends the user from the connection error dialog to the system Wi-Fi settings
 * screen.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Gestion du clic ouvrant les parametres Wi-Fi
 * depuis {@link ConnexionDialogActivty}
 */
final class ConnexionDialogWifiListener implements View.OnClickListener {

    private ConnexionDialogActivty activity;

    /**
     * Constructeur
     * @param activity l'{@link ConnexionDialogActivty} en cours d'execution
     */
    ConnexionDialogWifiListener(ConnexionDialogActivty activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        // The dialog is finished straight after launching settings, so returning from settings
        // does not show it again.
        activity.finish();
    }
}
