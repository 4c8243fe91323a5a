/*
 * Switches the SongsFragment between its two collections when a tab is selected. It cancels any
 * running load, empties the shown list, recolors the two tab labels and asks the fragment to load
 * the matching collection. Reselecting or leaving a tab does nothing.
 */
package mg.rajaonah.toky.tionanote.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;

import mg.rajaonah.toky.tionanote.R;

final class TabChangeListener implements TabLayout.OnTabSelectedListener {
    private SongsFragment songsFragment;
    private TabLayout tabLayout;

    TabChangeListener(SongsFragment fragment, TabLayout tabLayout) {
        this.songsFragment = fragment;
        this.tabLayout = tabLayout;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // A load still running for the other tab is cancelled, so the new one can start.
        if (songsFragment.loadTask != null) {
            songsFragment.loadTask.cancel(true);
            songsFragment.loadTask = null;
        }
        // The list is cleared in place and the adapter is notified, so the old collection
        // disappears while the new one loads.
        songsFragment.songs.clear();
        songsFragment.songAdapter.notifyDataSetChanged();
        // The position is read from the TabLayout rather than from tab. Position 0 loads "fihirana
        // ffpm" and position 1 loads "fihirana fanampiny", which SongLoadTask maps to getAllSongs
        // and getFfSongs.
        if (this.tabLayout.getSelectedTabPosition() == 0) {
            songsFragment.fihiranaFfpmText.setTextColor(ContextCompat.getColor(
                    songsFragment.getActivity()
                    , R.color.tab_selected_color));
            songsFragment.fihiranaFfText.setTextColor(ContextCompat.getColor(songsFragment.getActivity()
                   , R.color.tab_text_color));
            songsFragment.loadSongs("fihirana ffpm");
        } else if (this.tabLayout.getSelectedTabPosition() == 1) {
            songsFragment.fihiranaFfpmText.setTextColor(ContextCompat.getColor(songsFragment.getActivity()
                        , R.color.tab_text_color));
            songsFragment.fihiranaFfText.setTextColor(ContextCompat.getColor(songsFragment.getActivity()
                        , R.color.tab_selected_color));
            songsFragment.loadSongs("fihirana fanampiny");
        }

    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
