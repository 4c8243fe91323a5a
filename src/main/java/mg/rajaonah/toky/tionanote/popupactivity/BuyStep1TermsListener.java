/*
 * Copies the terms checkbox state into BuyStep1Activity.termsAccepted, which
 * BuyStep1ProceedListener reads on each click.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.widget.CompoundButton;

/**
 * Classe pour le gestion du changement d'etat
 * de l'acceptation des conditions
 */
final class BuyStep1TermsListener implements CompoundButton.OnCheckedChangeListener {

    private BuyStep1Activity activity;

    BuyStep1TermsListener(BuyStep1Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The value is stored inverted: ticking the box sets the field to false, which is the
        // value BuyStep1ProceedListener lets through.
        activity.termsAccepted = !isChecked;
    }
}
