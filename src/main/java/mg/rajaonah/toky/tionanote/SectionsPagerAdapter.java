package mg.rajaonah.toky.tionanote;

import android.support.v4.app.Fragment;
import android.support.v4.app.ad;
import android.support.v4.app.ao;

import mg.rajaonah.toky.tionanote.fragments.SectionFragment;

final class SectionsPagerAdapter extends ao {

    /**
     * The activity argument is unused; only the fragment manager reaches the superclass.
     */
    public SectionsPagerAdapter(final InfosActivity infosActivity,
                                final ad supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public final Fragment a(final int position) {
        return SectionFragment.newInstance(position);
    }

    @Override
    public final int b() {
        // Positions 0 and 1 are passed straight to SectionFragment.newInstance.
        return 2;
    }

}
