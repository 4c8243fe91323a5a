/*
 * Search filter for SongAdapter. performFiltering matches a query against every song in the
 * adapter's full list and sorts the hits, then publishResults writes them into the adapter's
 * visible list and refreshes it. A null or empty query yields the full list.
 */
package mg.rajaonah.toky.tionanote.adapters;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mg.rajaonah.toky.tionanote.utils.NumberComparator;
import mg.rajaonah.toky.tionanote.utils.TitleComparator;
import mg.rajaonah.toky.tionanote.models.Song;

/** This filter is used by SongAdapter in order search Song items. */
final class SongFilter extends Filter {

    /** the adapter. */
    private SongAdapter adapter;

    /** Ctor. */
    SongFilter(final SongAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(final CharSequence constraint) {
        final FilterResults filterResults = new FilterResults();
        if (constraint != null && constraint.length() != 0) {
            final List<Song> filteredSongs = new ArrayList<>();
            for (Song song : adapter.allSongs) {
                // Both sides are lower-cased and stripped of commas, so the query "1,2" becomes
                // "12" and matches a search text holding either "12" or "1,2".
                final String value = song.getSearchText().toLowerCase().replace(",", "");
                final String pattern = constraint.toString().toLowerCase().replace(",", "");
                if (value.contains(pattern)) {
                    filteredSongs.add(song);
                }
            }

            // The numeric test runs on the raw query with its commas, so "12" or "-3.5" sorts by
            // number while "1,2" falls back to title order.
            if (constraint.toString().matches("-?\\d+(\\.\\d+)?")) {
                Collections.sort(filteredSongs, new NumberComparator());
            } else {
                Collections.sort(filteredSongs, new TitleComparator());
            }

            filterResults.values = filteredSongs;
            filterResults.count = filteredSongs.size();
        }
        else {
            System.out.println("constraint null");
            filterResults.values = adapter.allSongs;
            filterResults.count = adapter.allSongs.size();
        }
        return filterResults;
    }

    @Override
    protected final void publishResults(final CharSequence constraint, final FilterResults results) {
        // With no hits, the visible list is left as it was and observers are told the data is
        // invalid.
        if (results.count == 0) {
            adapter.notifyDataSetInvalidated();
        } else {
            adapter.songs = (List) results.values;
            adapter.notifyDataSetChanged();
        }
    }

}
