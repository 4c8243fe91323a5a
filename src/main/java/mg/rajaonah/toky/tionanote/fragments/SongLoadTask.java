/*
 * Loads one song collection off the main thread for a SongsFragment and hands it back through the
 * fragment's fields and adapter. onPreExecute shows the progress bar and opens a SongRepository.
 * doInBackground picks the collection from the first string parameter. onPostExecute hides the
 * bar, clears the fragment's loadTask so another load may start, stores the list and closes the
 * repository.
 */
package mg.rajaonah.toky.tionanote.fragments;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import mg.rajaonah.toky.tionanote.database.SongRepository;
import mg.rajaonah.toky.tionanote.utils.SongComparator;

final class SongLoadTask extends AsyncTask {
    private SongsFragment fragment;
    private SongRepository loader = null;

    SongLoadTask(SongsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] types) {
        String[] typesArray = (String[]) types;

        // Load the songs of the requested collection; fragment.songs is set on the main thread,
        // where a tab change clears it.
        ArrayList songs;
        // Only the exact string "fihirana ffpm" selects getAllSongs, and any other type gets
        // getFfSongs.
        if (typesArray[0].equals("fihirana ffpm")) {
            songs = SongRepository.getAllSongs();
        } else {
            songs = SongRepository.getFfSongs();
        }

        String status = fragment.preferences.getString("payement_status", null);

        // A missing, empty or unpaid status sorts the list with SongComparator, and a paid user
        // gets the repository order.
        if (TextUtils.isEmpty(status) || !status.equals("paid")) {
            Collections.sort(songs, new SongComparator());
        }

        return songs;
    }

    @Override
    protected final void onCancelled() {
        loader.close();
    }

    @Override
    protected final void onPostExecute(Object songObj) {
        ArrayList list = (ArrayList) songObj;
        super.onPostExecute(list);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.loadTask = null;
        fragment.songs = list;

        // An empty result shows the empty-result text and leaves the adapter's current list as it
        // was.
        if (list.isEmpty()) {
            fragment.emptyResultText.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyResultText.setVisibility(View.GONE);
            fragment.songAdapter.setSongs(list);
            fragment.songAdapter.notifyDataSetChanged();
        }

        loader.close();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();


        fragment.progressBar.setVisibility(View.VISIBLE);
        loader = new SongRepository(fragment.getActivity());
    }
}
