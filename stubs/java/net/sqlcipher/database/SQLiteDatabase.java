/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. SQLCipher's native library is
 * built for Android devices and cannot load on the host, so this replacement hands every call on
 * to android.database.sqlite. The passphrase is taken and not applied: databases are plain SQLite.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

/** An open database, handing each call on to the platform's SQLiteDatabase. */
public final class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    /** Builds cursors for queries; kept for the callers' signatures, the platform's is used. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(final android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** SQLCipher loads its native libraries here; the platform's SQLite needs none. */
    public static void loadLibs(final Context context) {
    }

    public static SQLiteDatabase openDatabase(final String path, final String password,
                                              final CursorFactory factory, final int flags) {
        // The password and factory are ignored and the file is opened unencrypted, unlike
        // SQLCipher, which keys the database with the password.
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
    }

    public Cursor rawQuery(final String sql, final String[] selectionArgs) {
        return new PlainCursor(database.rawQuery(sql, selectionArgs));
    }

    public void close() {
        database.close();
    }

    /** A platform cursor under SQLCipher's cursor type. */
    private static final class PlainCursor extends CursorWrapper implements Cursor {
        PlainCursor(final android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
