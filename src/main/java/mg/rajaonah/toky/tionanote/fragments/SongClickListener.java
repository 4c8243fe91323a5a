/*
 * Opens the tapped song in FihiranaNoteActivity, with the Song object passed as an intent extra,
 * but only when the stored payment status is "paid" or the song is marked free. Otherwise the tap
 * does nothing.
 */
package mg.rajaonah.toky.tionanote.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import mg.rajaonah.toky.tionanote.FihiranaNoteActivity;
import mg.rajaonah.toky.tionanote.R;
import mg.rajaonah.toky.tionanote.models.Song;

final class SongClickListener implements AdapterView.OnItemClickListener {
    private SongsFragment fragment;

    SongClickListener(SongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Song song = fragment.songAdapter.getSong(position);
        Intent intent = new Intent(fragment.getActivity(), FihiranaNoteActivity.class);
        intent.putExtra("mg.example.tionanote.constante.extra_song", song);
        // Read from the preferences that SongsFragment assigns in onCreateView.
        String status = fragment.preferences.getString("payement_status", null);

        // && binds tighter than ||, so this reads as (status is "paid") or free, and a free song
        // opens for anyone.
        if (!TextUtils.isEmpty(status) && status.equals("paid") || song.getFree()) {
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }
}
