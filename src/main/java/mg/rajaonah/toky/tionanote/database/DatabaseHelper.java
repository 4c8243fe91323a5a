/*
 * Opens the app's SQLCipher database, seeding it on first use from a bundled asset of the same
 * name. The constructor reads the key phrase from the default shared preferences and deletes an
 * existing file whose recorded version differs from 3. It then calls getDatabase, which copies the
 * asset when no file is present and opens the file read-write with that key. The copy records
 * version 3 under "spKeyDbVer", and later constructions compare against that value. Path, name and
 * key are static, so the latest construction sets them for every instance.
 */
package mg.rajaonah.toky.tionanote.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * This class is a subclass of {@link SQLiteOpenHelper}. It exposes methods to manage the underlying
 * database.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /** the main key phrase. */
    private static String mainPreference = null;

    /** database path. */
    private static String dbPath;
    /** database name. */
    private static String dbName;

    /** the database instance. */
    private SQLiteDatabase database;
    /** the context. */
    private Context context;

    /**
     * Ctor.
     * @param context the context.
     * @param dbName the name of the database.
     */
    public DatabaseHelper(final Context context, final String dbName) {
        super(context, dbName, null, 3);
        this.context = context;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // This value is null when the preference was never written, and it is used as the key both
        // for the helper's readable open and for openDatabase.
        mainPreference = preferences.getString("mg.example.tionanote.main", null);
        DatabaseHelper.dbPath = context.getDatabasePath(dbName).getParent() + "/";
        DatabaseHelper.dbName = dbName;
        if (new File(DatabaseHelper.dbPath + DatabaseHelper.dbName).exists()) {
            System.out.println("database exist");
            // A file with no version record reads as 1, so it counts as outdated and is deleted.
            final int dbVersion = preferences.getInt("spKeyDbVer", 1);
            System.out.println("DATABASE_VERSION = 3 dbVersion : " + dbVersion);
            if (3 != dbVersion) {
                // When deletion fails, the outdated file stays in place and only a message is
                // printed.
                if (!context.getDatabasePath(DatabaseHelper.dbName).delete()) {
                    System.out.println("Unable to update database");
                }
            }
        }
        getDatabase();
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {}

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        System.out.println("onUpgrade");
    }

    /**
     * Copies the database from the local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled. This is done by transferring byte
     * stream.
     */
    private void copyDatabaseFromAssets() throws IOException {
        final InputStream inputStream = context.getAssets().open(dbName);
        final String outFileName = dbPath + dbName;
        final OutputStream outputStream = new FileOutputStream(outFileName);
        final byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop, and each write passes only the
        // bytes just read, so a short final chunk is not padded.
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("spKeyDbVer", 3);
        editor.commit();
        outputStream.close();
        inputStream.close();
    }

    /** @return the database instance. */
    public final SQLiteDatabase getDatabase() {
        final String dbFullPath = dbPath + dbName;
        if (database == null) {
            final boolean dbExist = context.getDatabasePath(DatabaseHelper.dbPath + DatabaseHelper.dbName)
                    .exists();
            System.out.println("dbExist : " + dbExist);
            if (!dbExist) {
                // Going through the helper first creates the empty database file, which the asset
                // copy then overwrites.
                getReadableDatabase(mainPreference);
                try {
                    copyDatabaseFromAssets();
                } catch (IOException e) {
                    Log.e(this.getClass().toString(), "Copying error");
                    // A failed copy is fatal: it is thrown as an Error instead of returning, so
                    // the caller gets no database.
                    throw new Error("Error copying database!");
                }

            } else {
                Log.i(this.getClass().toString(), "Database already exists");
            }
            // This runs on the first call whether the file was copied or already present; later
            // calls return the cached handle.
            database = SQLiteDatabase.openDatabase(dbFullPath, mainPreference, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }

    @Override
    public final synchronized void close() {
        // The handle from openDatabase is a separate object from the helper's own, so both are
        // closed.
        if (database != null) {
            database.close();
        }
        super.close();
    }
}
