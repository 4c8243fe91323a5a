/*
 * Second purchase step, whose only action opens the third step.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import mg.rajaonah.toky.tionanote.R;

/**
 * Deuxieme etape de l'achat : ce qui est paye
 * et comment (mobile money), puis {@link BuyStep3Activity}
 */
public class BuyStep2Activity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_step2);
        findViewById(R.id.btn_buy_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, BuyStep3Activity.class));
        // Finishing here takes this step off the back stack, so going back from step three skips
        // it.
        finish();
    }
}
