/*
 * Leaves the RootActivity for MainActivity with a left slide animation.
 */
package mg.rajaonah.toky.tionanote;

import android.content.Intent;

import main.MainActivity;

final class StartMainRunnable implements Runnable {

    private RootActivity activity;

    StartMainRunnable(final RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // The transition override has to follow startActivity, and finish then removes the root
        // screen from the back stack.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        activity.finish();
    }
}
