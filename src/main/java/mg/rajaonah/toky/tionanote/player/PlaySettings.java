/*
 * Holds a song's display and playback choices, built from a MidiFile with every track shown and
 * unmuted, every track on its own instrument, and the loop covering the whole song. encode turns
 * the whole object into Java serialisation bytes and then into single-line Base64, and decode
 * reverses that, giving null on any failure. copy goes through both to make a deep copy. merge
 * lays a decoded saved copy over freshly built defaults and keeps only what still fits the current
 * song.
 */
package mg.rajaonah.toky.tionanote.player;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

import mg.rajaonah.toky.tionanote.util.TimeSignature;

/**
 * How a song is shown and played. The song screen and the settings screen hand it to each other
 * in the "settings" extra; the song screen saves it per song as the string encode() gives.
 */
public class PlaySettings implements Serializable {

    /**
     * Fixed so that strings saved by encode keep decoding while the fields stay compatible; if it
     * changes, reading a saved string fails and decode returns null for it.
     */
    private static final long serialVersionUID = 1L;

    /** Per track: shown on the sheet. */
    public boolean[] tracks;
    /** Per track: silent when played. */
    public boolean[] mute;
    /** Per track: the General MIDI program it plays. */
    public int[] instruments;
    public boolean scrollVertically = true;
    public boolean showPiano = true;
    /** One track split, or more than two combined, into two staffs. */
    public boolean twoStaffs;
    /** 0 none, 1 letters (C D E), 2 names (Do Ré Mi). */
    public int showNoteLetters;
    /** Semitones, -12..12. */
    public int transpose;
    /** -1 the song's own key, else an index of R.array.key_signature_values. */
    public int keySignature = -1;
    /** The chosen time signature, null for the song's own. */
    public TimeSignature time;
    /**
     * The song's own time signature, set by the constructor; merge never copies it from a saved
     * copy.
     */
    public TimeSignature defaultTime;
    public boolean showMeasures;
    public boolean playMeasuresInLoop;
    /** Zero-based measures. */
    public int playMeasuresInLoopStart;
    public int playMeasuresInLoopEnd;
    /**
     * Index of the song's last measure under its own time signature; merge compares it to tell
     * whether a saved loop still fits.
     */
    public int lastMeasure;
    /** True while every track plays its own instrument. */
    public boolean useDefaults = true;
    public int shade1Color = 0xff7fc8ff;
    public int shade2Color = 0xffffb36b;

    public PlaySettings(MidiFile song) {
        int n = song.getTracks().size();
        tracks = new boolean[n];
        Arrays.fill(tracks, true);
        mute = new boolean[n];
        instruments = new int[n];
        for (int i = 0; i < n; i++) {
            instruments[i] = song.getTracks().get(i).getInstrument();
        }
        defaultTime = song.getTime();
        // For a 32-measure song this is 31, and it also becomes the loop end, so the default loop
        // spans every measure.
        lastMeasure = song.getMeasureCount(defaultTime) - 1;
        playMeasuresInLoopEnd = lastMeasure;
    }

    public PlaySettings copy() {
        // The copy shares no arrays or time signature with this one; when encode returns null,
        // decode returns null too.
        return decode(encode());
    }

    /** @return the settings as a Base64 string that decode reads back. */
    public String encode() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            // NO_WRAP must match the flag in decode, or the round trip breaks.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /** @return the settings encoded in s, or null when s is null or not such a string. */
    public static PlaySettings decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
            // A bad Base64 string, a class mismatch or a failed cast all throw, and the catch
            // below turns every one into null.
            return (PlaySettings) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lays the saved values over these defaults. Per-track values apply only when the track count
     * matches, the loop only when the song length does; the scroll and shade colours stay as the
     * screen set them.
     */
    public void merge(PlaySettings saved) {
        // The track count decides whether the saved per-track arrays belong to this song; settings
        // saved for 3 tracks leave a 4-track song on its defaults.
        if (saved.tracks.length == tracks.length) {
            tracks = saved.tracks.clone();
            mute = saved.mute.clone();
            // Saved instruments replace the song's own only when the saved copy had changed them.
            if (!saved.useDefaults) {
                instruments = saved.instruments.clone();
                useDefaults = false;
            }
        }
        showPiano = saved.showPiano;
        twoStaffs = saved.twoStaffs;
        showNoteLetters = saved.showNoteLetters;
        transpose = saved.transpose;
        keySignature = saved.keySignature;
        // Copied even when null, which brings back the song's own time signature.
        time = saved.time;
        showMeasures = saved.showMeasures;
        // The loop is kept only when the song length matches, so saved measure indices never point
        // past the end.
        if (saved.lastMeasure == lastMeasure) {
            playMeasuresInLoop = saved.playMeasuresInLoop;
            playMeasuresInLoopStart = saved.playMeasuresInLoopStart;
            playMeasuresInLoopEnd = saved.playMeasuresInLoopEnd;
        }
    }
}
