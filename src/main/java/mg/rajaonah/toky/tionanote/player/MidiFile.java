/*
 * The constructor parses the whole array with one read cursor, pos, that every helper advances:
 * the header first, then each chunk, MTrk chunks going to readTrack. readTrack pairs note starts
 * with note ends into Note objects, keeps the track's first program change, and records the first
 * tempo, time signature and key met in any track into fields shared by all tracks. Malformed input
 * throws SongParseException, so a constructed MidiFile always has at least one track with notes.
 */
package mg.rajaonah.toky.tionanote.player;

import java.util.ArrayList;
import java.util.List;

import mg.rajaonah.toky.tionanote.util.TimeSignature;

/**
 * A song parsed from a standard MIDI file: one MidiTrack per track with notes, the first time
 * signature, tempo and key signature found.
 */
public class MidiFile {

    private final List<MidiTrack> tracks = new ArrayList<>();
    private final TimeSignature time;
    /**
     * keyFound tells a key of 0, no sharps or flats, apart from a file with no key event.
     */
    private int key;
    private boolean keyFound;
    /**
     * These three hold 0 until found; the first nonzero value read in any track wins and later
     * events leave it.
     */
    private int numerator;
    private int denominator;
    private int tempo;
    /**
     * Latest note end over all tracks, used by getMeasureCount.
     */
    private int endTick;

    private final byte[] data;
    /**
     * Read cursor into data; every read advances it and throws once it passes the end.
     */
    private int pos;

    public MidiFile(byte[] midi, String title) throws SongParseException {
        if (midi == null) {
            throw new SongParseException("No data");
        }
        data = midi;
        if (!readId().equals("MThd")) {
            throw new SongParseException("Not a MIDI file");
        }
        int headerLength = readInt(4);
        // The format word is read past and never checked.
        readInt(2);
        int trackCount = readInt(2);
        int division = readInt(2);
        // A division with the top bit set is SMPTE timing, which is rejected; only ticks per
        // quarter is accepted.
        if (headerLength < 6 || division <= 0 || division >= 0x8000) {
            throw new SongParseException("Bad header");
        }
        // Skips the 8 bytes of id and length plus the header body, including any bytes beyond the
        // usual 6.
        pos = 8 + headerLength;
        // t counts only MTrk chunks, so chunks of other types are skipped without using up the
        // count; fewer MTrk chunks than declared run out of data and throw.
        for (int t = 0; t < trackCount; ) {
            String id = readId();
            int length = readInt(4);
            int end = pos + length;
            // readInt returns a length with its high bit set as negative, which length < 0
            // catches.
            if (end > data.length || length < 0) {
                throw new SongParseException("Truncated track");
            }
            if (id.equals("MTrk")) {
                readTrack(end);
                t++;
            }
            // Jumps to the chunk end whatever readTrack consumed, so a track stopped early by End
            // of Track leaves no bytes behind.
            pos = end;
        }
        if (tracks.isEmpty()) {
            throw new SongParseException("No notes");
        }
        // Defaults fill what the file lacks: 4/4 and 500000 microseconds per quarter, which is 120
        // quarters a minute.
        time = new TimeSignature(numerator > 0 ? numerator : 4, denominator > 0 ? denominator : 4,
                division, tempo > 0 ? tempo : 500000);
    }

    private int read() throws SongParseException {
        if (pos >= data.length) {
            throw new SongParseException("Truncated at " + pos);
        }
        return data[pos++] & 0xff;
    }

    /** Reads a data byte of a channel event, which is below 0x80. */
    private int readData() throws SongParseException {
        int b = read();
        if (b >= 0x80) {
            throw new SongParseException("Bad data byte at " + pos);
        }
        return b;
    }

    /**
     * Big-endian: readInt(2) on bytes 0x01 0xE0 gives 480.
     */
    private int readInt(int n) throws SongParseException {
        int v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | read();
        }
        return v;
    }

    /**
     * Seven bits per byte, high group first, at most 4 bytes; a fourth byte with its continuation
     * bit set throws. Example: 0x83 0x60 gives 480.
     */
    private int readVarLen() throws SongParseException {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            int b = read();
            v = (v << 7) | (b & 0x7f);
            if ((b & 0x80) == 0) {
                return v;
            }
        }
        throw new SongParseException("Bad length at " + pos);
    }

    private String readId() throws SongParseException {
        char[] id = new char[4];
        for (int i = 0; i < 4; i++) {
            id[i] = (char) read();
        }
        return new String(id);
    }

    private void readTrack(int end) throws SongParseException {
        List<MidiTrack.Note> list = new ArrayList<>();
        // One open-note slot per channel and pitch, local to this track, so notes never carry over
        // between tracks.
        MidiTrack.Note[] open = new MidiTrack.Note[16 * 128];
        int tick = 0;
        // The last channel status, reused when an event begins with a data byte; 0 means none seen
        // yet.
        int running = 0;
        // Stays -1 until the first program change; later ones in the track are ignored, and a
        // track without one gets 0.
        int program = -1;
        while (pos < end) {
            tick += readVarLen();
            int status = read();
            if (status < 0x80) {
                if (running == 0) {
                    throw new SongParseException("No running status at " + pos);
                }
                // The byte was data, so the cursor steps back for it to be read as the event's
                // first data byte.
                pos--;
                status = running;
            }
            int type = status & 0xf0;
            if (status < 0xf0) {
                // Only channel events set running status; meta and system exclusive events leave
                // it unchanged.
                running = status;
                if (type == 0xc0) {
                    int p = readData();
                    if (program < 0) {
                        program = p;
                    }
                } else if (type == 0xd0) {
                    // Channel pressure has one data byte; note off, note on, key pressure,
                    // controller and pitch bend have two.
                    readData();
                } else {
                    int pitch = readData();
                    int velocity = readData();
                    if (type == 0x80 || type == 0x90) {
                        // Example: channel 2, pitch 60 uses slot 2 × 128 + 60 = 316.
                        int slot = (status & 15) * 128 + pitch;
                        // Any note on or off for a sounding slot ends it at this tick, so a second
                        // note on of the same pitch first closes the old note.
                        if (open[slot] != null) {
                            open[slot].duration = tick - open[slot].start;
                            open[slot] = null;
                        }
                        // A note on with velocity 0 only closes, the same as a note off.
                        if (type == 0x90 && velocity > 0) {
                            open[slot] = new MidiTrack.Note(tick, pitch);
                            list.add(open[slot]);
                        }
                    }
                }
            } else if (status == 0xff) {
                int meta = read();
                int length = readVarLen();
                int next = pos + length;
                if (next > end) {
                    throw new SongParseException("Truncated event at " + pos);
                }
                // Each of tempo, time signature and key keeps its first occurrence; the later pos
                // = next skips any bytes of the event left unread.
                if (meta == 0x51 && length >= 3 && tempo == 0) {
                    tempo = readInt(3);
                } else if (meta == 0x58 && length >= 2 && numerator == 0) {
                    numerator = read();
                    // The time signature stores the denominator as a power of two: 3 means
                    // eighths.
                    denominator = 1 << read();
                } else if (meta == 0x59 && length >= 1 && !keyFound) {
                    // The byte cast makes the key signed: 0xFD becomes -3, three flats.
                    key = (byte) read();
                    keyFound = true;
                }
                pos = next;
                // End of Track stops the track even if bytes remain before end.
                if (meta == 0x2f) {
                    break;
                }
            } else if (status == 0xf0 || status == 0xf7) {
                // System exclusive data is skipped by its length.
                pos += readVarLen();
            } else {
                // Any other system status is rejected rather than guessed at.
                throw new SongParseException("Unknown event at " + pos);
            }
        }
        // Ending past the declared end means the last event overran the chunk.
        if (pos > end) {
            throw new SongParseException("Truncated track");
        }
        // Notes still sounding when the track ends are closed at the tick of its last event.
        for (MidiTrack.Note n : open) {
            if (n != null) {
                n.duration = tick - n.start;
            }
        }
        for (MidiTrack.Note n : list) {
            endTick = Math.max(endTick, n.start + n.duration);
        }
        // Tracks without notes are dropped, so indexes in tracks can differ from the file's track
        // order.
        if (!list.isEmpty()) {
            tracks.add(new MidiTrack(Math.max(program, 0), list));
        }
    }

    /** @return one MidiTrack per track that has notes, in file order. */
    public List<MidiTrack> getTracks() {
        return tracks;
    }

    /** @return the song's own time signature (4/4 at 120 a minute when the file has none). */
    public TimeSignature getTime() {
        return time;
    }

    /** @return the key signature: sharps when positive, flats when negative. */
    public int getKey() {
        return key;
    }

    /** @return the number of measures the notes fill under the time signature t. */
    public int getMeasureCount(TimeSignature t) {
        // Rounds up and never returns less than 1. Example: endTick 3841 with 1920-tick measures
        // gives (3841 + 1919) / 1920 = 3.
        return Math.max(1, (endTick + t.getMeasure() - 1) / t.getMeasure());
    }
}
