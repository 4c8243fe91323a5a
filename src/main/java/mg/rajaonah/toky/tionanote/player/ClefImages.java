/*
 * Keeps the clef bitmaps in static fields shared by all sheet drawing. init decodes them from the
 * app's drawables on its first call and does nothing afterwards, so it must run before any code
 * reads the fields, which stay null until then.
 */
package mg.rajaonah.toky.tionanote.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import mg.rajaonah.toky.tionanote.R;

/** Loads once the clef images the sheet uses. */
public final class ClefImages {

    /** Treble clef, drawn over 3 x 7 staff spaces from 1.5 spaces above the staff. */
    public static Bitmap trebleClef;
    /** Bass clef, drawn over 3 x 4 staff spaces, the staff's height. */
    public static Bitmap bassClef;

    private ClefImages() {
    }

    public static void init(Activity activity) {
        // Checking one field is enough, since both are decoded together.
        if (trebleClef != null) {
            return;
        }
        trebleClef = BitmapFactory.decodeResource(activity.getResources(), R.drawable.clef_treble);
        bassClef = BitmapFactory.decodeResource(activity.getResources(), R.drawable.clef_bass);
    }
}
