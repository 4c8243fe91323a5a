/*
 * Holds one parsed track's instrument number and its note list; MidiFile adds notes as their
 * note-on events appear and sets each duration when the matching end is found.
 */
package mg.rajaonah.toky.tionanote.player;

import java.util.List;

/** One track of a song that has notes: its instrument and its notes in order of start. */
public class MidiTrack {

    /** A note: start and duration in ticks, pitch as a MIDI note number. */
    public static class Note {
        public final int start;
        public final int pitch;
        /**
         * Not final, since the parser fills it in once the note's end is read; it stays 0 until
         * then.
         */
        public int duration;

        public Note(int start, int pitch) {
            this.start = start;
            this.pitch = pitch;
        }

        /** @return true while the note sounds at tick. */
        public boolean soundsAt(int tick) {
            // Half-open: a note at 480 lasting 240 sounds from tick 480 through 719, and a
            // duration of 0 never sounds.
            return start <= tick && tick < start + duration;
        }
    }

    private final int instrument;
    private final List<Note> notes;

    public MidiTrack(int instrument, List<Note> notes) {
        this.instrument = instrument;
        this.notes = notes;
    }

    /** @return the track's instrument (its first program change, 0 without one). */
    public int getInstrument() {
        return instrument;
    }

    public List<Note> getNotes() {
        return notes;
    }
}
