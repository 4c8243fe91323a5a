/*
 * Filters the song list of a SongsFragment as the search text changes, working through that
 * fragment's songAdapter.
 */
package mg.rajaonah.toky.tionanote.fragments;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    private SongsFragment fragment;

    SearchTextWatcher(SongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged( CharSequence s, int start, int count, int after ) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // if the text is erased
        if (count < before) {
            // Fewer new characters than replaced ones means the text shrank; for example, deleting
            // one character gives count 0 and before 1. The full list is restored first so the new
            // filter does not start from an earlier, narrower result.
            fragment.songAdapter.restoreSongs();
        }

        // Filter the song that match searched terms
        fragment.songAdapter.getFilter().filter(s.toString());
    }
}
