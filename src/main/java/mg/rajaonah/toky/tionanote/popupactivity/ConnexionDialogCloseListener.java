/*
 * Click handler for the dismiss button of the connection error dialog; it finishes the dialog
 * activity and does nothing else.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.view.View;

/**
 * Gestion du clic fermant
 * {@link ConnexionDialogActivty}
 */
final class ConnexionDialogCloseListener implements View.OnClickListener {

    private ConnexionDialogActivty activity;

    /**
     * Le Constructeur
     * @param activity l'{@link ConnexionDialogActivty} en cours d'execution
     */
    ConnexionDialogCloseListener(ConnexionDialogActivty activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
