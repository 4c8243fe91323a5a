/*
 * Stateless static helpers: an app chooser that leaves out given packages, a drawable lookup by
 * resource name, and a connectivity check; the private constructor keeps the class from being
 * created.
 */
package mg.rajaonah.toky.tionanote.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the screens. */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Builds a chooser for the given intent that leaves out the apps of the listed packages.
     *
     * @return the chooser intent.
     */
    public static Intent createChooserIntent(final PackageManager packageManager, final Intent intent,
                                             final String title, final List<String> excludedPackages) {
        final List<Intent> targets = new ArrayList<>();
        // Each activity that can handle the intent gets its own copy, pinned to its package and
        // class, unless its package is excluded.
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            final String packageName = info.activityInfo.packageName;
            if (!excludedPackages.contains(packageName)) {
                final Intent target = new Intent(intent);
                target.setClassName(packageName, info.activityInfo.name);
                targets.add(target);
            }
        }
        // One target becomes the chooser's main intent and the rest go into EXTRA_INITIAL_INTENTS,
        // so each app is listed once; when none remain, the chooser wraps a copy of the unfiltered
        // intent.
        final Intent chooser = Intent.createChooser(targets.isEmpty() ? new Intent(intent)
                : targets.remove(targets.size() - 1), title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Intent[0]));
        return chooser;
    }

    /** @return the drawable of the given resource name, or null when there is none. */
    public static Drawable getDrawableByName(final Context context, final String name) {
        final int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, and that case gives null.
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /** @return true when a network connection is up. */
    public static boolean isInternetAvailable(final Context context) {
        final ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as having no connection.
        final NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
