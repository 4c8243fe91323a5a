/*
 * Backs the welcome pager with four pages, each a WelcomeFragment created for its position index.
 */
package mg.rajaonah.toky.tionanote;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import mg.rajaonah.toky.tionanote.fragments.WelcomeFragment;

/**
 * A pager adapter that returns one welcome fragment per page.
 */
final class WelcomePagerAdapter extends FragmentPagerAdapter {

    public WelcomePagerAdapter(final WelcomeActivity welcomeActivity,
                               final FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public final Fragment getItem(final int position) {
        // FragmentPagerAdapter calls this only when it has no fragment stored yet for the
        // position, so each page is built once per fragment manager.
        return WelcomeFragment.newInstance(position);
    }

    @Override
    public final int getCount() {
        // The pager only asks getItem for positions 0 to 3.
        return 4;
    }
}
