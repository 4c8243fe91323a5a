/*
 * An uncaught-exception handler that logs the crash with the activity's class name and the
 * thread's name, then passes it to the default handler that was in place when this one was built.
 */
package mg.rajaonah.toky.tionanote.util;

import android.app.Activity;
import android.util.Log;

/**
 * Reports an uncaught exception with the activity that installed this handler, then hands it on
 * to the handler it replaced.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String activityName;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(final Activity activity) {
        this.activityName = activity.getClass().getName();
        // Taken at construction, so building a second CrashHandler after installing one chains the
        // two, and each logs the crash.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        Log.e("CrashHandler", "Crash in " + activityName + " on thread " + thread.getName(), throwable);
        // With no earlier handler, the crash is only logged.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
