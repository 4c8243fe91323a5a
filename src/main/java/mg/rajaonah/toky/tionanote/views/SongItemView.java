/*
 * Inflates the song row into itself once and keeps its number and title views. When a list reuses
 * the row for another Song, bind only has to set text.
 */
package mg.rajaonah.toky.tionanote.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import mg.rajaonah.toky.tionanote.R;
import mg.rajaonah.toky.tionanote.models.Song;

/** A row of the song list: the song's number and title. */
public final class SongItemView extends LinearLayout {

    private final TextView numberView;
    private final TextView titleView;

    public SongItemView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.song_item, this, true);
        numberView = (TextView) findViewById(R.id.tv_song_number);
        titleView = (TextView) findViewById(R.id.tv_song_title);
    }

    public void bind(final Song song) {
        // A number of 12 is shown as "12.".
        numberView.setText(song.getNumber() + ".");
        titleView.setText(song.getTitle());
    }
}
