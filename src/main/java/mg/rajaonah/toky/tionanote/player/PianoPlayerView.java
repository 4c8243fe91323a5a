/*
 * setSongData fixes the drawn key range from the song's transposed pitches, and KeyboardView calls
 * shadeNotes with the current tick. Each onDraw then scans every note again for those sounding at
 * that tick and paints their keys. White keys are drawn in a first pass and black keys in a
 * second, so black keys lie over the white ones.
 */
package mg.rajaonah.toky.tionanote.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import mg.rajaonah.toky.tionanote.keyboard.KeyboardView;

/**
 * A piano keyboard over the octaves the song uses; the keys of the notes sounding are shaded,
 * the first track (right hand) in shade1Color, the others (left hand) in shade2Color.
 */
public class PianoPlayerView extends View {

    /**
     * Black-key pattern by pitch within the octave, index 0 being C.
     */
    private static final boolean[] BLACK =
            {false, true, false, true, false, false, true, false, true, false, true, false};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MidiFile song;
    private PlaySettings settings;
    private int shade1Color;
    private int shade2Color;
    /** The lowest key (a C) and the highest (a B). */
    private int lowest = 48;
    private int highest = 83;
    /**
     * -1 means nothing is shaded.
     */
    private int tick = -1;

    public PianoPlayerView(Context context) {
        super(context);
    }

    public void setSongData(MidiFile song, PlaySettings settings, KeyboardView keyboardView) {
        this.song = song;
        this.settings = settings;
        int min = 127;
        int max = 0;
        for (MidiTrack track : song.getTracks()) {
            for (MidiTrack.Note n : track.getNotes()) {
                min = Math.min(min, n.pitch + settings.transpose);
                max = Math.max(max, n.pitch + settings.transpose);
            }
        }
        // Rounds the lowest pitch down to its C and the highest up to its B, spanning at least two
        // octaves. Example: pitches 62 to 70 give lowest 60 and highest max(71, 83) = 83.
        lowest = Math.max(0, min / 12 * 12);
        highest = Math.min(127, Math.max(max / 12 * 12 + 11, lowest + 23));
        tick = -1;
        requestLayout();
        invalidate();
    }

    public void setShadeColors(int shade1Color, int shade2Color) {
        this.shade1Color = shade1Color;
        this.shade2Color = shade2Color;
        invalidate();
    }

    /** Shades the keys sounding at tick; -1 clears. */
    public void shadeNotes(int tick) {
        this.tick = tick;
        invalidate();
    }

    private int whiteKeys() {
        int count = 0;
        for (int p = lowest; p <= highest; p++) {
            if (!BLACK[p % 12]) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        float maxHeight = 100 * getResources().getDisplayMetrics().density;
        // Height is five white-key widths, capped at 100 dp; the range always starts on a C, a
        // white key, so the divisor is never zero.
        int height = (int) Math.min(maxHeight, 5f * width / whiteKeys());
        setMeasuredDimension(width, resolveSize(height, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Indexed by pitch; 0 means unshaded, so a shade color of 0 shows as the key's normal
        // color.
        int[] colors = new int[128];
        if (song != null && tick >= 0) {
            for (int i = 0; i < song.getTracks().size(); i++) {
                for (MidiTrack.Note n : song.getTracks().get(i).getNotes()) {
                    int p = n.pitch + settings.transpose;
                    if (n.soundsAt(tick) && p >= 0 && p < 128) {
                        // Later tracks overwrite earlier ones, so a key sounded by both the first
                        // and another track shows shade2Color.
                        colors[p] = i == 0 ? shade1Color : shade2Color;
                    }
                }
            }
        }
        float keyWidth = (float) getWidth() / whiteKeys();
        float height = getHeight();
        float x = 0;
        for (int p = lowest; p <= highest; p++) {
            if (!BLACK[p % 12]) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors[p] != 0 ? colors[p] : Color.WHITE);
                canvas.drawRect(x, 0, x + keyWidth, height, paint);
                // A stroke over the fill outlines each white key so neighbours stay apart.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.DKGRAY);
                canvas.drawRect(x, 0, x + keyWidth, height, paint);
                x += keyWidth;
            }
        }
        // x again tracks the left edge of the next white key, so each black key straddles the
        // boundary after the white key before it, 0.6 of a key wide and 60% high.
        x = 0;
        paint.setStyle(Paint.Style.FILL);
        for (int p = lowest; p <= highest; p++) {
            if (BLACK[p % 12]) {
                paint.setColor(colors[p] != 0 ? colors[p] : Color.BLACK);
                canvas.drawRect(x - keyWidth * 0.3f, 0, x + keyWidth * 0.3f, height * 0.6f, paint);
            } else {
                x += keyWidth;
            }
        }
    }
}
