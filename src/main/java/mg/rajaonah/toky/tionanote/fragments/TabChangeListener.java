package mg.rajaonah.toky.tionanote.fragments;

import android.support.design.widget.TabLayout;
import android.support.design.widget.at;

import mg.rajaonah.toky.tionanote.R;

final class TabChangeListener implements at {
    private SongsFragment songsFragment;
    private TabLayout tabLayout;

    TabChangeListener(SongsFragment fragment, TabLayout tabLayout) {
        this.songsFragment = fragment;
        this.tabLayout = tabLayout;
    }

    @Override
    public final void a() {
        songsFragment.songs.clear();
        songsFragment.songAdapter.notifyDataSetChanged();
        if (this.tabLayout.b() == 0) {
            songsFragment.fihiranaFfpmText.setTextColor(android.support.v4.b.a_2.b(
                    songsFragment.getActivity()
                    , R.color.tab_selected_color));
            songsFragment.fihiranaFfText.setTextColor(android.support.v4.b.a_2.b(songsFragment.getActivity()
                   , R.color.tab_text_color));
            songsFragment.loadSongs("fihirana ffpm");
        } else if (this.tabLayout.b() == 1) {
            songsFragment.fihiranaFfpmText.setTextColor(android.support.v4.b.a_2.b(songsFragment.getActivity()
                        , R.color.tab_text_color));
            songsFragment.fihiranaFfText.setTextColor(android.support.v4.b.a_2.b(songsFragment.getActivity()
                        , R.color.tab_selected_color));
            songsFragment.loadSongs("fihirana fanampiny");
        }

    }

}
