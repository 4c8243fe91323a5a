/*
 * A checked exception that carries only a message and no cause.
 */
package mg.rajaonah.toky.tionanote.player;

/** Thrown when the bytes of a song are not a readable MIDI file. */
public class SongParseException extends Exception {

    public SongParseException(String message) {
        super(message);
    }
}
