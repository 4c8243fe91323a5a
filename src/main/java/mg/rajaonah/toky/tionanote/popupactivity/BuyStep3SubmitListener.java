/*
 * Click handler for the submit button that hands the deposit action to
 * BuyStep3Activity.onProceedDeposit.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.view.View;

/**
 * Classe pour le gestion des clics
 * lancant le depot dans {@link BuyStep3Activity}
 */
final class BuyStep3SubmitListener implements View.OnClickListener {

    private BuyStep3Activity activity;

    BuyStep3SubmitListener(BuyStep3Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onProceedDeposit();
    }
}
