/*
 * Shows the welcome pages in a ViewPager filled by WelcomePagerAdapter, with a listener reacting
 * to page changes. Creating the activity records that the first launch has happened and installs a
 * crash handler for the process.
 */
package mg.rajaonah.toky.tionanote;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.widget.ImageView;

import mg.rajaonah.toky.tionanote.util.CrashHandler;

public class WelcomeActivity extends FragmentActivity {

    private ViewPager pager;
    private PagerAdapter pagerAdapter;

    ImageView paginationView;

    /**
     * Built during field initialization with this activity, before onCreate runs.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new WelcomePageListener(this);

    /**
     * Back finishes the activity only when pager.getCurrentItem() is 0. Otherwise it passes
     * pager.getCurrentItem() - 1 to pager.setCurrentItem.
     */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(final Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.activity_welcome);
        paginationView = (ImageView) findViewById(R.id.pagination);
        // As the default handler it receives uncaught exceptions from any thread without its own
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Written on every creation; apply saves asynchronously.
        preferences.edit().putBoolean("first_launch", false).apply();
        pager = (ViewPager) findViewById(R.id.pager);
        pager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new WelcomePagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
    }
}
