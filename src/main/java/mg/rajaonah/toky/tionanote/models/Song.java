/*
 * Immutable song record built either from the current row of a database cursor or from a Parcel.
 * getMidi returns the stored array itself, so callers that change it change the song. The parcel
 * form carries the full MIDI bytes along with the other fields.
 */
package mg.rajaonah.toky.tionanote.models;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/** A song of a collection: its number, title and MIDI bytes, and whether it is free. */
public final class Song implements Parcelable {

    private final int number;
    private final String title;
    private final byte[] midi;
    private final boolean free;

    /** Reads the current row of the table song or ff. */
    public Song(final Cursor cursor) {
        // Columns are found by name, so their order in the query doesn't matter; a missing column
        // throws IllegalArgumentException.
        number = cursor.getInt(cursor.getColumnIndexOrThrow("number"));
        title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        midi = cursor.getBlob(cursor.getColumnIndexOrThrow("midi"));
        // The column holds an integer; any nonzero value means free.
        free = cursor.getInt(cursor.getColumnIndexOrThrow("free")) != 0;
    }

    private Song(final Parcel in) {
        number = in.readInt();
        title = in.readString();
        // Field order matches writeToParcel: number, title, MIDI bytes, then free as 0 or 1.
        midi = in.createByteArray();
        free = in.readInt() != 0;
    }

    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public byte[] getMidi() {
        return midi;
    }

    public boolean getFree() {
        return free;
    }

    /** @return the text a search is matched against: the number and the title. */
    public String getSearchText() {
        // Example: number 12 with title Foo gives 12 Foo, so a query can match either the number
        // or words of the title.
        return number + " " + title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(number);
        out.writeString(title);
        out.writeByteArray(midi);
        out.writeInt(free ? 1 : 0);
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(final Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(final int size) {
            return new Song[size];
        }
    };
}
