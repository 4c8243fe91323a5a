/*
 * Sorts songs ascending by their number with Integer.compare, which never overflows even for
 * far-apart values such as Integer.MIN_VALUE against 1.
 */
package mg.rajaonah.toky.tionanote.utils;

import java.util.Comparator;

import mg.rajaonah.toky.tionanote.models.Song;

/** Orders songs by number. */
public final class NumberComparator implements Comparator<Song> {

    @Override
    public int compare(final Song first, final Song second) {
        return Integer.compare(first.getNumber(), second.getNumber());
    }
}
