/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor. SQLCipher's native library is built for Android
 * devices and cannot load on the host, so this replacement hands every call on to
 * android.database.sqlite; the databases are plain SQLite files.
 */
package net.sqlcipher;

/** A cursor over the rows of a query, as android.database.Cursor gives them. */
public interface Cursor extends android.database.Cursor {
}
