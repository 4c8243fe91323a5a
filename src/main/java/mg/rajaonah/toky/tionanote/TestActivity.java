/*
 * Empty activity that only runs the base onCreate and sets no layout.
 */
package mg.rajaonah.toky.tionanote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class TestActivity extends AppCompatActivity {

	@Override
	protected void onCreate(final Bundle args) {
		super.onCreate(args);
	}

}
