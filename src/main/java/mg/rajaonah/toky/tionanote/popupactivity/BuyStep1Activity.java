/*
 * First purchase step: it shows the terms and attaches a listener to the terms checkbox and one to
 * the proceed button, and both listeners work through this activity's termsAccepted flag.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import mg.rajaonah.toky.tionanote.R;

/**
 * Premiere etape de l'achat : les conditions
 * doivent etre acceptees avant de continuer
 */
public class BuyStep1Activity extends FragmentActivity {

    /**
     * Vrai tant que la case des conditions n'est pas cochee :
     * {@link BuyStep1TermsListener} y met !isChecked et
     * {@link BuyStep1ProceedListener} refuse tant qu'il vaut true
     */
    boolean termsAccepted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_step1);

        ((CheckBox) findViewById(R.id.cb_buy_terms)).setOnCheckedChangeListener(new BuyStep1TermsListener(this));
        // The field is package-private so that listeners in this package, given this activity, can
        // read and set it.
        findViewById(R.id.btn_buy_proceed).setOnClickListener(new BuyStep1ProceedListener(this));
    }
}
