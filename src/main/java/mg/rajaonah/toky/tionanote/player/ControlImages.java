/*
 * Keeps the play, pause and stop bitmaps in static fields decoded once by init. KeyboardView's
 * constructor reads them, so init must run before a KeyboardView is built, or its buttons get null
 * images.
 */
package mg.rajaonah.toky.tionanote.player;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import mg.rajaonah.toky.tionanote.R;

/** Loads once the images of the play controls. */
public final class ControlImages {

    public static Bitmap playIcon;
    public static Bitmap pauseIcon;
    public static Bitmap stopIcon;

    private ControlImages() {
    }

    public static void init(Activity activity) {
        // All three are set together, so one non-null field shows that init already ran.
        if (playIcon != null) {
            return;
        }
        Resources resources = activity.getResources();
        playIcon = BitmapFactory.decodeResource(resources, R.drawable.control_play);
        pauseIcon = BitmapFactory.decodeResource(resources, R.drawable.control_pause);
        stopIcon = BitmapFactory.decodeResource(resources, R.drawable.control_stop);
    }
}
