package mg.rajaonah.toky.tionanote.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import mg.rajaonah.toky.tionanote.utils.TitleComparator;
import mg.rajaonah.toky.tionanote.models.Song;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/** this repository is in charge of fetching songs from the database. */
public final class SongRepository {

    /** the database instance. */
    private static SQLiteDatabase database;

    /** the context. */
    private Context context;

    /** the database helper instance. */
    private DatabaseHelper dbHelper;

    /**
     * Ctor.
     * @param context the context.
     */
    public SongRepository(final Context context) {
        this.context = context;
        this.dbHelper = new DatabaseHelper(this.context, "tiona.db");
        // database is static, so each new repository replaces the handle the static query methods
        // use; they throw NullPointerException until one has been constructed.
        database = this.dbHelper.getDatabase();
    }

    /* Public methods */

    /**
     * get all songs from database.
     *
     * @return the list of songs.
     */
    public static ArrayList getAllSongs() {
        final ArrayList<Song> models = new ArrayList<>();
        final Cursor cursor =
                database.rawQuery(
                    "SELECT * FROM song", null);
        // Every row becomes a Song; the cursor is closed before the in-memory sort by title.
        while (cursor.moveToNext()) {
            /** Create model and populate the list. */
            models.add(new Song(cursor));
        }
        cursor.close();
        Collections.sort(models, new TitleComparator());
        return models;
    }

    /**
     * get all FF songs from database.
     *
     * @return the list of songs.
     */
    public static ArrayList getFfSongs() {
        final ArrayList<Song> models = new ArrayList<>();
        final Cursor cursor =
                database.rawQuery(
                        "SELECT * FROM ff", null);
        // Same steps as getAllSongs, but reading the ff table.
        while (cursor.moveToNext()) {
            /** Create model and populate the list. */
            models.add(new Song(cursor));
        }
        cursor.close();
        Collections.sort(models, new TitleComparator());
        return models;
    }

    /** Close dbHelper if it's running. */
    public final void close() {
        // Closes the database that the static query methods read through.
        dbHelper.close();
    }
}
