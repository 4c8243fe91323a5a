/*
 * Ranks songs whose getFree is true ahead of those where it is false. Songs in the same group
 * compare as equal, so a stable sort keeps their earlier order.
 */
package mg.rajaonah.toky.tionanote.utils;

import java.util.Comparator;

import mg.rajaonah.toky.tionanote.models.Song;

/** Puts the free songs first and keeps the order within each group. */
public final class SongComparator implements Comparator<Song> {

    @Override
    public int compare(final Song first, final Song second) {
        return Boolean.compare(second.getFree(), first.getFree());
    }
}
