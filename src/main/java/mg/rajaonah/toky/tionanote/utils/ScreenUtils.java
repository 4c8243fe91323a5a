/*
 * Answers two static layout questions for a Context. isSmartPhone reads whether the device counts
 * as a phone from a boolean resource, and isPortrait checks whether the current configuration is
 * portrait.
 */
package mg.rajaonah.toky.tionanote.utils;

import android.content.Context;
import android.content.res.Configuration;

import mg.rajaonah.toky.tionanote.R;

/** The screen checks of the song screen and its settings. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** @return true on a phone, as the resources of this screen size say. */
    public static boolean isSmartPhone(final Context context) {
        return context.getResources().getBoolean(R.bool.isSmartPhone);
    }

    /** @return true while the screen is in portrait. */
    public static boolean isPortrait(final Context context) {
        // Landscape, square and undefined orientations all return false.
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }
}
