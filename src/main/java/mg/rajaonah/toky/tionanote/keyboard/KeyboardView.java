/*
 * setSongData must run before play: it stores the song, the settings and the sheet view, and fixes
 * startTick, the song tick at which the written file begins. play writes the file only when no
 * MediaPlayer exists and otherwise just resumes, so the player field doubles as the flag that a
 * file for the current settings is loaded. While playing, a runnable on the main looper turns the
 * player's position back into song ticks and shades both views. stop releases the player and
 * resets startMs. moveTo seeks the live player, or stores startMs for the next fresh play.
 */
package mg.rajaonah.toky.tionanote.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import mg.rajaonah.toky.tionanote.R;
import mg.rajaonah.toky.tionanote.player.ControlImages;
import mg.rajaonah.toky.tionanote.player.MidiFile;
import mg.rajaonah.toky.tionanote.player.MidiTrack;
import mg.rajaonah.toky.tionanote.player.PianoPlayerView;
import mg.rajaonah.toky.tionanote.player.PlaySettings;
import mg.rajaonah.toky.tionanote.player.SongView;
import mg.rajaonah.toky.tionanote.util.TimeSignature;

/**
 * The play controls. Play writes the song with its settings as a MIDI file in the cache dir and
 * plays it with a MediaPlayer; a timer moves the shading on the piano and the sheet.
 */
public class KeyboardView extends LinearLayout implements View.OnClickListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Milliseconds between shading updates, about 20 a second.
     */
    private static final int TIMER_DELAY = 50;

    private final Button playButton;
    private final Button pauseButton;
    private final Button stopButton;
    /**
     * Bound to the main looper, so the timer's runnable runs on the UI thread, where the views it
     * shades can be invalidated.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MidiFile song;
    private PlaySettings settings;
    private SongView songView;
    private PianoPlayerView pianoPlayerView;
    private MediaPlayer player;
    /** The song's tick at which the file starts: the loop start, else 0. */
    private int startTick;
    /** Where the next play starts, in ms of the file. */
    private int startMs;

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                // The file starts at startTick, so that offset is added to the player's position
                // to get the song tick the views expect.
                shade(startTick + msToTicks(player.getCurrentPosition()));
                // Reposts itself only while a player exists; pause and stop also remove it.
                handler.postDelayed(this, TIMER_DELAY);
            }
        }
    };

    public KeyboardView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // The bitmaps come from static fields, so ControlImages.init must have run before this
        // constructor.
        playButton = addButton(ControlImages.playIcon, R.string.player_play);
        pauseButton = addButton(ControlImages.pauseIcon, R.string.player_pause);
        stopButton = addButton(ControlImages.stopIcon, R.string.player_stop);
    }

    /** A button showing its word on its control's placeholder image. */
    private Button addButton(Bitmap icon, int text) {
        Button button = new Button(getContext());
        button.setBackground(new BitmapDrawable(getResources(), icon));
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setOnClickListener(this);
        addView(button);
        return button;
    }

    public void setPianoPlayerView(PianoPlayerView pianoPlayerView) {
        this.pianoPlayerView = pianoPlayerView;
    }

    public void setSongData(MidiFile song, PlaySettings settings, SongView songView) {
        // Releases any player of the previous song first, since play reuses an existing player
        // instead of rewriting the file.
        stop();
        this.song = song;
        this.settings = settings;
        this.songView = songView;
        // Example: with 4/4 measures of 1920 ticks and a loop starting at measure 2, the file
        // starts at song tick 3840.
        startTick = settings.playMeasuresInLoop
                ? settings.playMeasuresInLoopStart * time().getMeasure() : 0;
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            play();
        } else if (v == pauseButton) {
            pause();
        } else if (v == stopButton) {
            stop();
        }
    }

    public void play() {
        // An existing player already holds the file for the current settings, so it is only
        // resumed; settings changed since then take effect after stop or setSongData.
        if (player != null) {
            if (!player.isPlaying()) {
                player.start();
                handler.post(timer);
            }
            return;
        }
        try {
            // The same cache file is overwritten on every fresh play.
            File file = new File(getContext().getCacheDir(), "song.mid");
            FileOutputStream out = new FileOutputStream(file);
            out.write(writeMidi());
            out.close();
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            // With a loop the whole file is the loop, so MediaPlayer looping repeats just those
            // measures; onCompletion fires only without a loop.
            player.setLooping(settings.playMeasuresInLoop);
            player.setOnCompletionListener(this);
            // startMs is 0 unless moveTo was called while stopped.
            player.seekTo(startMs);
            player.start();
            handler.post(timer);
        } catch (IOException e) {
            // A failed write or prepare releases any player made so far and clears the shading.
            stop();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(timer);
        }
    }

    /** Ends playback and clears the shading; the next play starts from the beginning. */
    public void stop() {
        handler.removeCallbacks(timer);
        if (player != null) {
            player.release();
            player = null;
        }
        // Clears a position set by moveTo, so the next play starts at the file's beginning.
        startMs = 0;
        shade(-1);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    /** Moves playback to the song's tick (a tap on the sheet). */
    public void moveTo(int tick) {
        // Ticks before the file's start clamp to 0 ms. Example: file starting at 3840, tap at
        // 4320, 480 ticks a quarter and tempo 500000: 480 ticks give 500 ms.
        int ms = ticksToMs(Math.max(0, tick - startTick));
        if (player != null) {
            player.seekTo(ms);
        } else {
            startMs = ms;
        }
        // Shades the tapped tick right away, even while paused or stopped.
        shade(tick);
    }

    private void shade(int tick) {
        if (pianoPlayerView != null) {
            pianoPlayerView.shadeNotes(tick);
        }
        if (songView != null) {
            songView.shadeNotes(tick);
        }
    }

    private TimeSignature time() {
        // A time signature in the settings overrides the song's own.
        return settings.time != null ? settings.time : song.getTime();
    }

    private int msToTicks(int ms) {
        // Tempo is microseconds per quarter, so ticks = ms × 1000 × quarter / tempo; the long
        // keeps the product from overflowing. Example: 1000 ms at 480 a quarter and 500000 gives
        // 960 ticks.
        return (int) (ms * 1000L * time().getQuarter() / time().getTempo());
    }

    private int ticksToMs(int ticks) {
        // The inverse of msToTicks: ticks × tempo / quarter / 1000; 960 ticks at 480 and 500000
        // give 1000 ms.
        return (int) (ticks * (long) time().getTempo() / time().getQuarter() / 1000);
    }

    /**
     * The song as a format 1 MIDI file: a conductor track (tempo and time signature of the chosen
     * time) and a track per song track with its instrument and, unless muted, its notes
     * transposed. With a loop, only the loop's measures, starting at 0.
     */
    private byte[] writeMidi() {
        TimeSignature t = time();
        List<MidiTrack> tracks = song.getTracks();
        int from = startTick;
        // to is the first tick after the loop's last measure, which is included: loop end 3 with
        // 1920-tick measures gives 7680. Without a loop nothing is cut.
        int to = settings.playMeasuresInLoop
                ? (settings.playMeasuresInLoopEnd + 1) * t.getMeasure() : Integer.MAX_VALUE;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header chunk: length 6, format 1, a track count of one conductor plus one per song
        // track, then the division in ticks per quarter, high byte first.
        writeBytes(out, 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, tracks.size() + 1,
                t.getQuarter() >> 8, t.getQuarter() & 0xff);

        ByteArrayOutputStream track = new ByteArrayOutputStream();
        int tempo = t.getTempo();
        // Set Tempo meta event: three bytes of microseconds per quarter, high byte first.
        writeBytes(track, 0, 0xff, 0x51, 3, tempo >> 16, (tempo >> 8) & 0xff, tempo & 0xff);
        // Time Signature meta event, which stores the denominator as a power of two: 8 has three
        // trailing zeros and is written as 3.
        writeBytes(track, 0, 0xff, 0x58, 4, t.getNumerator(),
                Integer.numberOfTrailingZeros(t.getDenominator()), 24, 8);
        // The end-of-track delta places the conductor's end at the loop length, so the file lasts
        // whole loop measures even when the last notes stop sooner.
        writeVarLen(track, settings.playMeasuresInLoop ? Math.max(0, to - from) : 0);
        writeBytes(track, 0xff, 0x2f, 0);
        writeTrack(out, track);

        for (int i = 0; i < tracks.size(); i++) {
            // Channel 9 is percussion in General MIDI, so tracks from index 9 move up one channel;
            // tracks past that share channel 15.
            int channel = i < 9 ? i : Math.min(i + 1, 15);
            track = new ByteArrayOutputStream();
            // Program change at delta 0; settings.instruments and settings.mute are indexed like
            // the song's tracks.
            writeBytes(track, 0, 0xc0 | channel, settings.instruments[i]);
            List<MidiTrack.Note> notes = tracks.get(i).getNotes();
            long[] events = new long[2 * notes.size()];
            int count = 0;
            for (MidiTrack.Note n : notes) {
                int end = Math.min(n.start + n.duration, to);
                // Notes are clipped to the window from..to; a muted note, or one with nothing left
                // inside the window, is dropped. A note begun before from starts at 0.
                if (settings.mute[i] || end <= Math.max(n.start, from)) {
                    continue;
                }
                // The transposed pitch is clamped to MIDI's 0 to 127.
                int pitch = Math.max(0, Math.min(127, n.pitch + settings.transpose));
                // Sorted by time, then offs before ons, then pitch.
                events[count++] = ((long) (Math.max(n.start, from) - from) << 9) | 256 | pitch;
                // The tick sits above bit 9, bit 8 marks a note-on and the low bits hold the
                // pitch. Example: pitch 60 from 0 to 480 packs to 316 and 245820. Offs sort first
                // so a pitch ending and restarting on one tick is released before it is struck
                // again.
                events[count++] = ((long) (end - from) << 9) | pitch;
            }
            // Sorts only the filled part, since dropped notes leave the tail unused.
            Arrays.sort(events, 0, count);
            int last = 0;
            for (int e = 0; e < count; e++) {
                int tick = (int) (events[e] >> 9);
                boolean on = (events[e] & 256) != 0;
                // Deltas are relative to the previous event; the first is relative to tick 0.
                writeVarLen(track, tick - last);
                // Note-on at velocity 90, note-off with velocity 0; every event repeats its full
                // status byte.
                writeBytes(track, (on ? 0x90 : 0x80) | channel, (int) (events[e] & 127), on ? 90 : 0);
                last = tick;
            }
            writeBytes(track, 0, 0xff, 0x2f, 0);
            writeTrack(out, track);
        }
        return out.toByteArray();
    }

    private static void writeTrack(ByteArrayOutputStream out, ByteArrayOutputStream track) {
        int n = track.size();
        // The chunk length is written big-endian ahead of the track bytes.
        writeBytes(out, 'M', 'T', 'r', 'k', n >>> 24, (n >> 16) & 0xff, (n >> 8) & 0xff, n & 0xff);
        out.write(track.toByteArray(), 0, n);
    }

    private static void writeBytes(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }

    private static void writeVarLen(ByteArrayOutputStream out, int v) {
        // Writes 7-bit groups high first, skipping leading zero groups, with bit 7 set on all but
        // the last; up to 28 bits. Example: 480 gives 0x83 0x60.
        for (int shift = 21; shift > 0; shift -= 7) {
            if (v >> shift != 0) {
                out.write(0x80 | ((v >> shift) & 0x7f));
            }
        }
        out.write(v & 0x7f);
    }
}
