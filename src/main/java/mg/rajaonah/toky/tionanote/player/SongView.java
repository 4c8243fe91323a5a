/*
 * Draws a MidiFile as sheet music under a PlaySettings and turns taps into playback positions.
 * setSongData and refresh run prepare, which picks the time signature, horizontal scale, key and
 * staffs. onMeasure and onDraw then call layoutRows to choose how many measures go in a row, and
 * every position comes from xOf and systemHeight. shadeNotes stores the tick being played, scrolls
 * it into view and redraws. onTouchEvent scrolls on a drag and passes a tap to the KeyboardView
 * through moveTo. setSongData must run before the view is measured or drawn, because layout reads
 * song and settings.
 */
package mg.rajaonah.toky.tionanote.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mg.rajaonah.toky.tionanote.keyboard.KeyboardView;
import mg.rajaonah.toky.tionanote.util.TimeSignature;

/**
 * The song as sheet music: a staff per shown track (or two staffs when twoStaffs), treble or bass
 * by the notes' height. Rows of measures wrap when scrolling vertically, else one long row. The
 * notes sounding are shaded and kept in view; a tap moves playback there, a drag scrolls.
 */
public class SongView extends View {

    /** Per pitch class: letter (0 = C) and accidental, spelled with sharps and with flats. */
    private static final int[] SHARP_STEP = {0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6};
    /**
     * For example, pitch class 1 is C# (letter 0, ALTERED 1) in the sharp table and Db (letter 1)
     * in the flat table; drawNote turns ALTERED into -1 in flat keys.
     */
    private static final int[] FLAT_STEP = {0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6};
    private static final int[] ALTERED = {0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 1, 0};
    /** Letters altered by each sharp / flat of a key signature, and their place on a treble staff. */
    private static final int[] SHARP_ORDER = {3, 0, 4, 1, 5, 2, 6};
    private static final int[] FLAT_ORDER = {6, 2, 5, 1, 4, 0, 3};
    /**
     * Places count diatonic steps from C0, as in drawNote, so the first sharp at 38 is F5, the top
     * treble line; bass staffs use these values minus 14.
     */
    private static final int[] SHARP_PLACE = {38, 35, 39, 36, 33, 37, 34};
    private static final int[] FLAT_PLACE = {34, 37, 33, 36, 32, 35, 31};
    /** The key of each R.array.key_signature_values value from 0: sharps > 0, flats < 0. */
    private static final int[] KEYS = {0, 1, 2, 3, 4, 5, -1, -2, -3, -4, -5};
    private static final String[][] NAMES = {{"C", "D", "E", "F", "G", "A", "B"},
            {"Do", "Ré", "Mi", "Fa", "Sol", "La", "Si"}};
    /**
     * Indexed by alteration + 1: -1 gives the flat, 0 the natural, 1 the sharp.
     */
    private static final String[] SIGNS = {"\u266d", "\u266e", "\u266f"};

    /** The space between two staff lines. */
    private final float s;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MidiFile song;
    private PlaySettings settings;
    private KeyboardView keyboardView;
    private final List<List<MidiTrack.Note>> staffs = new ArrayList<>();
    private final List<Boolean> trebles = new ArrayList<>();
    /**
     * Number of sharps (positive) or flats (negative) in the drawn key signature.
     */
    private int key;
    /** The chosen time signature, else the song's own. */
    private TimeSignature time;
    /**
     * Ticks in a quarter note, taken from the time signature in use.
     */
    private int quarter;
    private int measureTicks;
    private int measures;
    /**
     * Set by layoutRows before each use; starting at 1 keeps rows() from dividing by zero.
     */
    private int measuresPerRow = 1;
    /**
     * Four staff spaces per quarter note at any resolution: with 480 ticks a quarter, one tick is
     * s/120 wide.
     */
    private float tickWidth;
    private float headerWidth;
    /**
     * The tick whose notes are shaded, or -1 when none are.
     */
    private int tick = -1;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * Set once the pointer travels more than s from where it went down, and held until the next
     * down, so the release does not count as a tap.
     */
    private boolean moved;

    public SongView(Context context) {
        super(context);
        s = 8 * context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.WHITE);
    }

    public void setSongData(MidiFile song, PlaySettings settings) {
        this.song = song;
        this.settings = settings;
        // prepare reads both the song and the settings, so both must be set first.
        prepare();
    }

    public void setKeyboardView(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    /** Lays the song out again from its settings and redraws. */
    public void refresh() {
        prepare();
        // A new time signature, key or staff count can change the view's size, not only its
        // drawing.
        requestLayout();
        invalidate();
    }

    private void prepare() {
        time = settings.time != null ? settings.time : song.getTime();
        quarter = time.getQuarter();
        measureTicks = time.getMeasure();
        measures = song.getMeasureCount(time);
        tickWidth = 4 * s / quarter;
        if (settings.keySignature >= 0) {
            key = KEYS[settings.keySignature];
        } else {
            // Each semitone up adds 7 fifths to the key.
            key = ((song.getKey() + 7 * settings.transpose) % 12 + 12) % 12;
            // Maps 0..11 onto -5..6, so a result of 7 becomes five flats rather than seven sharps;
            // the double modulo keeps a negative transpose in range, e.g. key 0 moved down 1 gives
            // -7, then 5.
            key = key > 6 ? key - 12 : key;
        }
        // Room for the clef, the time signature and one s per accidental; a key of 3 gives 9.5 s.
        headerWidth = (6.5f + Math.abs(key)) * s;

        staffs.clear();
        trebles.clear();
        List<MidiTrack> tracks = song.getTracks();
        // All shown tracks go into two staffs split at transposed pitch 60, treble from 60 up;
        // both staffs are added even when one is empty, and notes are appended track by track.
        if (settings.twoStaffs) {
            List<MidiTrack.Note> high = new ArrayList<>();
            List<MidiTrack.Note> low = new ArrayList<>();
            for (int i = 0; i < tracks.size(); i++) {
                // settings.tracks is indexed by song track, so it must have at least as many
                // entries as the song has tracks.
                for (MidiTrack.Note n : settings.tracks[i] ? tracks.get(i).getNotes()
                        : Collections.<MidiTrack.Note>emptyList()) {
                    (n.pitch + settings.transpose >= 60 ? high : low).add(n);
                }
            }
            addStaff(high, true);
            addStaff(low, false);
        } else {
            for (int i = 0; i < tracks.size(); i++) {
                if (settings.tracks[i]) {
                    // The clef follows the mean transposed pitch, tested without dividing as sum
                    // >= 60 * count; an empty track gives 0 >= 0 and so gets treble.
                    long sum = 0;
                    for (MidiTrack.Note n : tracks.get(i).getNotes()) {
                        sum += n.pitch + settings.transpose;
                    }
                    addStaff(tracks.get(i).getNotes(), sum >= 60L * tracks.get(i).getNotes().size());
                }
            }
        }
    }

    private void addStaff(List<MidiTrack.Note> notes, boolean treble) {
        staffs.add(notes);
        trebles.add(treble);
    }

    private void layoutRows(int width) {
        // Whole measures that fit after the header and a trailing s: with s = 8, a 4/4 measure is
        // 128 px, so a width of 400 minus 52 minus 8 leaves 340, which fits 2.
        int fit = (int) ((width - headerWidth - s) / (measureTicks * tickWidth));
        // Vertical scrolling puts between 1 and all measures in a row; horizontal scrolling puts
        // every measure in one row.
        measuresPerRow = settings.scrollVertically ? Math.max(1, Math.min(fit, measures)) : measures;
    }

    private float systemHeight() {
        // 12 s per staff, matching the offset in onDraw, plus one s of gap for the whole system.
        return staffs.size() * 12 * s + s;
    }

    private int rows() {
        // Rounds up, so 17 measures at 4 a row need 5 rows.
        return (measures + measuresPerRow - 1) / measuresPerRow;
    }

    private float contentWidth() {
        // One s before the first measure, as in xOf, and one more after the last.
        return headerWidth + 2 * s + measuresPerRow * measureTicks * tickWidth;
    }

    private float contentHeight() {
        return rows() * systemHeight();
    }

    /** @return x of a tick in the row starting at rowStart. */
    private float xOf(int tick, int rowStart) {
        // Ticks are counted from rowStart, and one s after the header keeps the first note clear
        // of it.
        return headerWidth + s + (tick - rowStart) * tickWidth;
    }

    private static int clamp(float v, float max) {
        // Truncates and limits the value to 0..max; when the content is smaller than the view, max
        // is negative and the result is 0.
        return (int) Math.max(0, Math.min(v, max));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Rows are laid out for the offered width, so the measured height reflects the wrapping.
        layoutRows(MeasureSpec.getSize(widthSpec));
        setMeasuredDimension(resolveSize((int) contentWidth(), widthSpec),
                resolveSize((int) contentHeight(), heightSpec));
    }

    /** Shades the notes sounding at tick and scrolls them into view; -1 clears. */
    public void shadeNotes(int tick) {
        this.tick = tick;
        // Before the first layout there is no width to scroll by, so the tick is only stored.
        if (tick >= 0 && getWidth() > 0) {
            layoutRows(getWidth());
            // With 4 measures of 1920 ticks in a row, tick 10000 is in row 1.
            int row = tick / (measuresPerRow * measureTicks);
            if (settings.scrollVertically) {
                float top = row * systemHeight();
                // Scrolls only when the row's system is not fully visible, and then puts its top
                // at the top of the view.
                if (top < getScrollY() || top + systemHeight() > getScrollY() + getHeight()) {
                    scrollTo(0, clamp(top, contentHeight() - getHeight()));
                }
            } else {
                float x = xOf(tick, 0);
                // Keeps the tick between the left edge and three quarters of the width; once it
                // leaves that range it is moved to a quarter of the width from the left.
                if (x < getScrollX() || x > getScrollX() + getWidth() * 3 / 4) {
                    scrollTo(clamp(x - getWidth() / 4, contentWidth() - getWidth()), 0);
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is |dx| + |dy| from the down point.
                moved |= Math.abs(x - downX) + Math.abs(y - downY) > s;
                if (moved) {
                    // Scrolls by the change since the previous event, which needs lastX and lastY
                    // updated after every event, as the end of this method does.
                    scrollTo(clamp(getScrollX() + lastX - x, contentWidth() - getWidth()),
                            clamp(getScrollY() + lastY - y, contentHeight() - getHeight()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && keyboardView != null) {
                    // Converts the tap to content coordinates and caps the row at the last one, so
                    // taps below the content land there.
                    int row = Math.min((int) ((y + getScrollY()) / systemHeight()), rows() - 1);
                    int rowStart = row * measuresPerRow * measureTicks;
                    // Taps left of the first tick position, in the header, go to the start of the
                    // row.
                    keyboardView.moveTo(rowStart + Math.max(0,
                            (int) ((x + getScrollX() - xOf(0, 0)) / tickWidth)));
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width drawn into can differ from the one offered in onMeasure, so the rows are laid
        // out again.
        layoutRows(getWidth());
        paint.setStrokeWidth(s / 8);
        for (int r = 0; r < rows(); r++) {
            float top = r * systemHeight();
            // Rows wholly outside the visible area are skipped.
            if (top > getScrollY() + getHeight() || top + systemHeight() < getScrollY()) {
                continue;
            }
            for (int k = 0; k < staffs.size(); k++) {
                // Staff k's top line is 5 s below the top of the system plus 12 s per staff above
                // it; only row 0 shows the time signature.
                drawStaff(canvas, k, r * measuresPerRow * measureTicks, top + 5 * s + k * 12 * s,
                        r == 0);
            }
        }
    }

    private void drawStaff(Canvas canvas, int k, int rowStart, float lineTop, boolean first) {
        boolean treble = trebles.get(k);
        // The place of the bottom staff line; y rises by s/2 for each place above it.
        int bottomStep = treble ? 30 : 18;
        float bottom = lineTop + 4 * s;
        int firstMeasure = rowStart / measureTicks;
        // The last row can hold fewer measures than the others.
        int rowMeasures = Math.min(measuresPerRow, measures - firstMeasure);
        int rowEnd = rowStart + rowMeasures * measureTicks;
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // Lines end, and bar lines stand, 2 s before the next measure's start, so a note at a
        // measure's start sits clear of the bar.
        float end = xOf(rowEnd, rowStart) - 2 * s;
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(0, lineTop + i * s, end, lineTop + i * s, paint);
        }
        canvas.drawLine(0, lineTop, 0, bottom, paint);
        for (int m = 1; m <= rowMeasures; m++) {
            float x = xOf(rowStart + m * measureTicks, rowStart) - 2 * s;
            canvas.drawLine(x, lineTop, x, bottom, paint);
        }

        Bitmap clef = treble ? ClefImages.trebleClef : ClefImages.bassClef;
        if (clef != null) {
            canvas.drawBitmap(clef, null, treble ? new RectF(0.2f * s, lineTop - 1.5f * s,
                    3.2f * s, bottom + 1.5f * s) : new RectF(0.2f * s, lineTop, 3.2f * s, bottom), paint);
        }
        paint.setTextSize(2 * s);
        for (int i = 0; i < Math.abs(key); i++) {
            // Bass places are 14 lower, two octaves, so the signs fall on the same letters.
            int place = (key > 0 ? SHARP_PLACE[i] : FLAT_PLACE[i]) - (treble ? 0 : 14);
            canvas.drawText(SIGNS[key > 0 ? 2 : 0], 3.8f * s + i * s,
                    bottom - (place - bottomStep) * s / 2 + 0.6f * s, paint);
        }
        if (first) {
            // The time signature is placed just after the key signature.
            float x = (4.3f + Math.abs(key)) * s;
            paint.setFakeBoldText(true);
            canvas.drawText("" + time.getNumerator(), x, lineTop + 1.75f * s, paint);
            canvas.drawText("" + time.getDenominator(), x, lineTop + 3.75f * s, paint);
            paint.setFakeBoldText(false);
        }
        paint.setTextSize(1.3f * s);
        // Measure numbers go only above the first staff.
        if (settings.showMeasures && k == 0) {
            for (int m = 0; m < rowMeasures; m++) {
                canvas.drawText("" + (firstMeasure + m + 1),
                        xOf(rowStart + m * measureTicks, rowStart), lineTop - 3 * s, paint);
            }
        }
        for (MidiTrack.Note n : staffs.get(k)) {
            // Notes are drawn in the row where they start, even when they last past its end.
            if (n.start >= rowStart && n.start < rowEnd) {
                drawNote(canvas, n, xOf(n.start, rowStart), bottom, bottomStep,
                        k == 0 ? settings.shade1Color : settings.shade2Color);
            }
        }
    }

    private int keyAlteration(int step) {
        // Only one of the two loops runs, depending on the sign of key; in a key of 2 (sharps on
        // letters 3 and 0), a C# needs no sign.
        for (int i = 0; i < key; i++) {
            if (SHARP_ORDER[i] == step) {
                return 1;
            }
        }
        for (int i = 0; i < -key; i++) {
            if (FLAT_ORDER[i] == step) {
                return -1;
            }
        }
        return 0;
    }

    private void drawNote(Canvas canvas, MidiTrack.Note n, float x, float bottom, int bottomStep,
                          int shade) {
        int pitch = n.pitch + settings.transpose;
        int pc = Math.floorMod(pitch, 12);
        // Spelled with sharps when key >= 0, else with flats: pitch 61 is C# (step 0, +1) in a
        // sharp key and Db (step 1, -1) in a flat key.
        int step = key >= 0 ? SHARP_STEP[pc] : FLAT_STEP[pc];
        int alteration = ALTERED[pc] * (key >= 0 ? 1 : -1);
        // Diatonic steps from C0; the bottom line is E4 (30) on treble, G2 (18) on bass.
        int place = (Math.floorDiv(pitch, 12) - 1) * 7 + step;
        float y = bottom - (place - bottomStep) * s / 2;
        // A shaded square is drawn behind the head when the note sounds at the shaded tick.
        if (tick >= 0 && n.soundsAt(tick)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(shade);
            canvas.drawRect(x - s, y - s, x + s, y + s, paint);
            paint.setColor(Color.BLACK);
        }
        // Ledger lines below the staff, at every second place from bottomStep - 2 down to the
        // note; place 28 on treble gets one, at 28.
        for (int l = bottomStep - 2; l >= place; l -= 2) {
            float ly = bottom - (l - bottomStep) * s / 2;
            canvas.drawLine(x - s, ly, x + s, ly, paint);
        }
        // The top line is bottomStep + 8, so ledger lines above start at + 10.
        for (int l = bottomStep + 10; l <= place; l += 2) {
            float ly = bottom - (l - bottomStep) * s / 2;
            canvas.drawLine(x - s, ly, x + s, ly, paint);
        }
        // The head is hollow at two quarters or more; at four quarters or more the stem is dropped
        // as well.
        paint.setStyle(n.duration >= 2 * quarter ? Paint.Style.STROKE : Paint.Style.FILL);
        canvas.drawOval(new RectF(x - 0.65f * s, y - 0.45f * s, x + 0.65f * s, y + 0.45f * s), paint);
        paint.setStyle(Paint.Style.FILL);
        if (n.duration < 4 * quarter) {
            // The stem points up when the note is below the middle line, bottomStep + 4.
            boolean up = place < bottomStep + 4;
            float sx = up ? x + 0.6f * s : x - 0.6f * s;
            float sy = up ? y - 3.5f * s : y + 3.5f * s;
            canvas.drawLine(sx, y, sx, sy, paint);
            // A flag is added when the note is shorter than a quarter.
            if (n.duration < quarter) {
                canvas.drawLine(sx, sy, sx + s, sy + (up ? s : -s), paint);
            }
        }
        // A sign is drawn only where the note differs from what the key gives its letter: an F in
        // a key with F sharp gets a natural.
        if (alteration != keyAlteration(step)) {
            canvas.drawText(SIGNS[alteration + 1], x - 1.6f * s, y + 0.4f * s, paint);
        }
        if (settings.showNoteLetters > 0) {
            // Note names use "#" and "b", not the symbols drawn on the staff.
            String sign = alteration > 0 ? "#" : alteration < 0 ? "b" : "";
            canvas.drawText(NAMES[settings.showNoteLetters - 1][step] + sign, x, bottom + 3.5f * s,
                    paint);
        }
    }
}
