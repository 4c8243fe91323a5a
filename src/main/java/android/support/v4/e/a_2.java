package android.support.v4.e;

import android.content.Context;
import android.content.res.Configuration;

import mg.rajaonah.toky.tionanote.R;

/**
 * The app's own screen checks, under the name the song screen and its settings call.
 */
public final class a_2 {

    private a_2() {
    }

    /** @return true on a phone, as the resources of this screen size say. */
    public static boolean a(final Context context) {
        return context.getResources().getBoolean(R.bool.isSmartPhone);
    }

    /** @return true while the screen is in portrait. */
    public static boolean b(final Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }
}
