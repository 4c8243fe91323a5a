/*
 * Click handler for the step 1 continue button: it either blocks with a toast or opens
 * BuyStep2Activity and closes step 1.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Classe pour le gestion des clics
 * pour passer a {@link BuyStep2Activity}
 */
final class BuyStep1ProceedListener implements View.OnClickListener {

    private BuyStep1Activity activity;

    BuyStep1ProceedListener(BuyStep1Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // BuyStep1TermsListener writes termsAccepted as the inverse of the checkbox, so true here
        // means the box is unchecked and the user is held back.
        if (activity.termsAccepted)
            Toast.makeText(activity, "Vous devez accepter les conditions pour continuer!", Toast.LENGTH_LONG).show();
        else {
            activity.startActivity(new Intent(activity, BuyStep2Activity.class));
            // Finishing step 1 takes it off the back stack, so Back from step 2 does not return
            // here.
            activity.finish();
        }
    }
}
