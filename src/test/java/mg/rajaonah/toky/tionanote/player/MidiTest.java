/*
 * Builds a small format 1 MIDI file in memory and checks how MidiFile parses it, that cut or
 * foreign bytes throw SongParseException, that KeyboardView.play writes a file shaped by
 * PlaySettings, and that PlaySettings encodes, decodes and merges. song assembles chunks with
 * write, chunk and track, and SongScreenTest uses it as its song too.
 */
package mg.rajaonah.toky.tionanote.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import mg.rajaonah.toky.tionanote.keyboard.KeyboardView;
import mg.rajaonah.toky.tionanote.util.TimeSignature;

@RunWith(RobolectricTestRunner.class)
public class MidiTest {

    /** 48 ticks a quarter, 3/4 at 500000 us a quarter, one sharp. */
    static final int[] RIGHT = {67, 69, 71, 72, 74, 72, 71, 69, 67};
    /**
     * The left hand plays three halves, so both hands fill 288 to 432 ticks.
     */
    static final int[] LEFT = {43, 47, 50};

    /** A format 1 file: conductor track, right hand (program 0, quarters), left (32, halves). */
    public static byte[] song() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header: "MThd", length 6, format 1, three tracks and a division of 48 ticks a quarter.
        write(out, 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 3, 0, 48);
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        // Conductor events, each after a delta of 0: time signature 3 over 2 to the power 2, i.e.
        // 3/4; tempo 0x07A120 = 500000 us; key of one sharp, major; end of track.
        write(t, 0, 0xff, 0x58, 4, 3, 2, 24, 8, 0, 0xff, 0x51, 3, 0x07, 0xa1, 0x20,
                0, 0xff, 0x59, 2, 1, 0, 0, 0xff, 0x2f, 0);
        chunk(out, t);
        chunk(out, track(0, 0, RIGHT, 48));
        // Right hand on channel 0 with program 0 and 48-tick quarters, left hand on channel 1 with
        // program 32 and 96-tick halves.
        chunk(out, track(1, 32, LEFT, 96));
        return out.toByteArray();
    }

    /** Note-ons in running status, each ended by a note-on of velocity 0. */
    static ByteArrayOutputStream track(int channel, int program, int[] pitches, int length) {
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        // Program change at delta 0, then delta 0 and one note-on status that every later note
        // reuses.
        write(t, 0, 0xc0 | channel, program, 0, 0x90 | channel);
        for (int p : pitches) {
            // Pitch, velocity 80, a delta of the note length, the same pitch at velocity 0, then
            // delta 0 for the next event; each delta is one byte, so lengths must stay under 128.
            write(t, p, 80, length, p, 0, 0);
        }
        write(t, 0xff, 0x2f, 0);
        return t;
    }

    static void chunk(ByteArrayOutputStream out, ByteArrayOutputStream t) {
        // The chunk length goes in the low two of its four big-endian bytes, which holds for
        // tracks under 65536 bytes.
        write(out, 'M', 'T', 'r', 'k', 0, 0, t.size() >> 8, t.size() & 0xff);
        out.write(t.toByteArray(), 0, t.size());
    }

    static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            // ByteArrayOutputStream.write keeps only the low 8 bits, so characters such as 'M'
            // become their ASCII byte.
            out.write(b);
        }
    }

    @Test
    public void parsesTracksInstrumentsAndTimeSignature() throws Exception {
        MidiFile song = new MidiFile(song(), "");
        // The conductor track is not counted among the tracks.
        assertEquals(2, song.getTracks().size());
        assertEquals(0, song.getTracks().get(0).getInstrument());
        assertEquals(32, song.getTracks().get(1).getInstrument());
        MidiTrack.Note n = song.getTracks().get(0).getNotes().get(1);
        // The second right-hand quarter starts at tick 48, lasts 48 ticks and is pitch 69.
        assertArrayEquals(new int[] {48, 48, 69}, new int[] {n.start, n.duration, n.pitch});
        TimeSignature t = song.getTime();
        // Measure count: 9 quarters of 48 make 432 ticks, and a 3/4 measure is 144 ticks, so 3
        // measures.
        assertArrayEquals(new int[] {3, 4, 48, 500000, 1, 3}, new int[] {t.getNumerator(),
                t.getDenominator(), t.getQuarter(), t.getTempo(), song.getKey(),
                song.getMeasureCount(t)});
    }

    @Test
    public void brokenFilesThrow() {
        byte[] good = song();
        // Dropping the last 5 bytes cuts into the final track, and HTML bytes have no MIDI header;
        // both must throw.
        assertThrows(SongParseException.class,
                () -> new MidiFile(Arrays.copyOf(good, good.length - 5), ""));
        assertThrows(SongParseException.class, () -> new MidiFile("<html>".getBytes(), ""));
    }

    @Test
    public void playWritesTheSongWithItsSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MidiFile song = new MidiFile(song(), "");
        PlaySettings ps = new PlaySettings(song);
        ps.mute[1] = true;
        ps.instruments[0] = 40;
        ps.transpose = 3;
        ps.playMeasuresInLoop = true;
        // Loops from measure index 1 to 1, the second measure.
        ps.playMeasuresInLoopStart = ps.playMeasuresInLoopEnd = 1;
        File file = new File(app.getCacheDir(), "song.mid");
        // The path registered for the shadowed player is the file that play writes, read back
        // below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        KeyboardView keyboard = new KeyboardView(app);
        keyboard.setSongData(song, ps, null);
        keyboard.play();

        MidiFile played = new MidiFile(Files.readAllBytes(file.toPath()), "");
        // The muted left hand is left out, and the conductor track is not counted.
        assertEquals(1, played.getTracks().size());
        assertEquals(40, played.getTracks().get(0).getInstrument());
        // The looped measure's pitches 72, 74 and 72, raised by the transpose of 3, give 75, 77
        // and 75.
        List<MidiTrack.Note> notes = played.getTracks().get(0).getNotes();
        // Measure 2 holds the 4th to 6th quarters.
        assertArrayEquals(new int[] {75, 77, 75}, notes.stream().mapToInt(n -> n.pitch).toArray());
        // The looped measure is moved to start at tick 0, and the tempo is kept.
        assertEquals(0, notes.get(0).start);
        assertEquals(500000, played.getTime().getTempo());
    }

    @Test
    public void settingsEncodeDecodeAndMerge() throws Exception {
        MidiFile song = new MidiFile(song(), "");
        PlaySettings saved = new PlaySettings(song);
        saved.mute[0] = true;
        saved.instruments[1] = 19;
        saved.useDefaults = false;
        saved.transpose = -2;
        saved.scrollVertically = false;
        PlaySettings decoded = PlaySettings.decode(saved.encode());
        assertEquals(saved.encode(), decoded.encode());
        // A null string and text that is not encoded settings both decode to null.
        assertNull(PlaySettings.decode(null));
        assertNull(PlaySettings.decode("not settings"));

        PlaySettings merged = new PlaySettings(song);
        merged.merge(decoded);
        assertTrue(merged.mute[0]);
        assertEquals(19, merged.instruments[1]);
        assertFalse(merged.useDefaults);
        assertEquals(-2, merged.transpose);
        // scrollVertically keeps the fresh object's true although the saved value was false, so
        // merge does not copy that field.
        assertTrue(merged.scrollVertically);
    }
}
