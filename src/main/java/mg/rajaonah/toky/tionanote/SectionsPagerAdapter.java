/*
 * Supplies a two-page pager in which each page is a DescriptionFragment built from its own
 * position index; the activity argument is accepted but not kept.
 */
package mg.rajaonah.toky.tionanote;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import mg.rajaonah.toky.tionanote.fragments.DescriptionFragment;

final class SectionsPagerAdapter extends FragmentPagerAdapter {

    public SectionsPagerAdapter(final InfosActivity infosActivity,
                                final FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public final Fragment getItem(final int position) {
        // A new fragment is created per call, and the position alone decides which description it
        // holds.
        return DescriptionFragment.newInstance(position);
    }

    @Override
    public final int getCount() {
        // Positions 0 and 1 are passed straight to DescriptionFragment.newInstance.
        return 2;
    }

}
