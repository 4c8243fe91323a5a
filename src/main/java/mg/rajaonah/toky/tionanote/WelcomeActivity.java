package mg.rajaonah.toky.tionanote;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.bb;
import android.support.v4.view.cp;
import android.widget.ImageView;

import mg.rajaonah.toky.tionanote.util.CrashHandler;

public class WelcomeActivity extends FragmentActivity {

    private ViewPager pager;
    private bb pagerAdapter;

    ImageView paginationView;

    private cp pageChangeListener = new WelcomePageListener(this);

    /**
     * Back finishes the activity only when pager.b() is 0. Otherwise it passes pager.b() - 1 to
     * pager.a.
     */
    @Override
    public void onBackPressed() {
        if (pager.b() == 0) {
            super.onBackPressed();
        } else {
            pager.a(pager.b() - 1);
        }
    }

    @Override
    protected void onCreate(final Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.activity_welcome);
        paginationView = (ImageView) findViewById(R.id.pagination);
        // Replaces the process-wide default handler for uncaught exceptions on every thread.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is cleared every time this activity is created. Because apply() is used, it is
        // written asynchronously.
        preferences.edit().putBoolean("first_launch", false).apply();
        pager = (ViewPager) findViewById(R.id.pager);
        pager.a(pageChangeListener);
        pagerAdapter = new WelcomePagerAdapter(this, getSupportFragmentManager());
        pager.a(pagerAdapter);
    }
}
