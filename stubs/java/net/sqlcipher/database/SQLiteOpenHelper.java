/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper. SQLCipher's native library is
 * built for Android devices and cannot load on the host, so this replacement hands every call on
 * to android.database.sqlite's helper. The passphrase is taken and not applied.
 */
package net.sqlcipher.database;

import android.content.Context;

/** Creates, opens and upgrades a database through the platform's SQLiteOpenHelper. */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;

    public SQLiteOpenHelper(final Context context, final String name,
                            final SQLiteDatabase.CursorFactory factory, final int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(final android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(final android.database.sqlite.SQLiteDatabase db,
                                  final int oldVersion, final int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public SQLiteDatabase getReadableDatabase(final String password) {
        // The password is ignored and the file is opened as plain SQLite, unlike SQLCipher, which
        // decrypts the database with it.
        return new SQLiteDatabase(helper.getReadableDatabase());
    }

    public synchronized void close() {
        helper.close();
    }
}
