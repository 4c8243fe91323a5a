/*
 * Acts as the entry screen: it loads the SQLCipher native libraries, draws a width-scaled
 * background and checks the "first_launch" preference. When that flag is true, it opens
 * WelcomeActivity and finishes; otherwise it shows the logo and posts StartMainRunnable after
 * splashDelay milliseconds.
 */
package mg.rajaonah.toky.tionanote;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import net.sqlcipher.database.SQLiteDatabase;

public class RootActivity extends Activity {

    private static int splashDelay = 500;

    private ImageView backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);

        // SQLCipher's native libraries must be loaded before any of its databases are opened.
        SQLiteDatabase.loadLibs(this);

        int width = Resources.getSystem().getDisplayMetrics().widthPixels;

        backgroundView = (ImageView) findViewById(R.id.main_iv);
        Picasso.with(this).load(R.drawable.main_background)
                .resize(width, 0)
                .into(backgroundView);

        // Defaults to true, so the welcome screen opens until a false value is stored under
        // "first_launch".
        final boolean firstLaunch = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("first_launch", true);

        if (firstLaunch) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();

        } else {
            ImageView logoView = (ImageView) findViewById(R.id.iv_tiona);
            logoView.setVisibility(View.VISIBLE);

            // The Handler is created on the main thread, so the runnable runs there after 500 ms.
            new Handler().postDelayed(new StartMainRunnable(this), splashDelay);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (backgroundView != null) {
            backgroundView = null;
        }
    }
}
