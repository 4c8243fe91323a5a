/*
 * Sorts songs alphabetically by title with compareToIgnoreCase, so "ry" and "Ry" tie. A null title
 * makes compare throw NullPointerException.
 */
package mg.rajaonah.toky.tionanote.utils;

import java.util.Comparator;

import mg.rajaonah.toky.tionanote.models.Song;

/** Orders songs by title, ignoring case. */
public final class TitleComparator implements Comparator<Song> {

    @Override
    public int compare(final Song first, final Song second) {
        return first.getTitle().compareToIgnoreCase(second.getTitle());
    }
}
