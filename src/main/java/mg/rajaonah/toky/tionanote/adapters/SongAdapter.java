package mg.rajaonah.toky.tionanote.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

import mg.rajaonah.toky.tionanote.views.SongItemView;
import mg.rajaonah.toky.tionanote.models.Song;

/**
 * This adapter is in charge of Song items.
 */
public final class SongAdapter extends BaseAdapter implements Filterable {

    /** song filter. */
    private Filter filter;

    /** List of songs to be printed. */
    List<Song> songs = new ArrayList<>();
    /** list of all songs from database. */
    List<Song> allSongs;

    /** the context. */
    private Context context;

    /**
     * Ctor.
     *
     * @param context the context.
     * @param songs   list of songs.
     */
    public SongAdapter(final Context context, final List<Song> songs) {
        // songs and allSongs start as the same list; filtering later replaces songs while allSongs
        // keeps the full set.
        this.context = context;
        this.songs = songs;
        allSongs = songs;
    }

    /**
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return the data at the specified position.
     */
    public final Song getSong(final int position) {
        return songs.get(position);
    }

    /** Restore the value of songs. */
    public final void restoreSongs() {
        // Only the reference changes; observers are not notified, so the caller must call
        // notifyDataSetChanged.
        songs = allSongs;
    }

    /**
     * Setter.
     *
     * @param songs list of songs.
     */
    public final void setSongs(final ArrayList<Song> songs) {
        // Both references are reset, so any previous filter result is dropped.
        this.songs = songs;
        allSongs = songs;
    }

    @Override
    public final int getCount() {
        return songs.size();
    }

    @Override
    public final Filter getFilter() {
        if (filter == null) {
            // Created once on first request and reused for every search.
            filter = new SongFilter(this);
        }

        return filter;
    }

    @Override
    public final Object getItem(final int position) {
        return getSong(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The position doubles as the ID, so IDs follow the currently shown list.
        return position;
    }

    @Override
    public final View getView(final int position, final View view, final ViewGroup viewGroup) {
        SongItemView songItemView;
        // A recycled view is reused and rebound, so any non-null view passed in must be a
        // SongItemView.
        if (view == null) {
            songItemView = new SongItemView(context);
        } else {
            songItemView = (SongItemView) view;
        }
        songItemView.bind(getSong(position));
        return songItemView;
    }
}
