/*
 * Click handler that closes BuyStep3Activity by finishing it, without saving or cancelling
 * anything first.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.view.View;

/**
 * Classe pour le gestion des clics
 * fermant {@link BuyStep3Activity}
 */
final class BuyStep3CloseListener implements View.OnClickListener {

    private BuyStep3Activity activity;

    BuyStep3CloseListener(BuyStep3Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
