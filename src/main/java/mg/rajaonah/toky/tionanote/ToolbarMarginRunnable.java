/*
 * Pushes the settings list view down by the toolbar's measured height, applied as the list's top
 * margin.
 */
package mg.rajaonah.toky.tionanote;

import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

final class ToolbarMarginRunnable implements Runnable {
    private SettingsActivity settingsActivity;

    private Toolbar toolbar;

    ToolbarMarginRunnable(final SettingsActivity settingsActivity,
                                 final Toolbar toolbar) {
        this.settingsActivity = settingsActivity;
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        // getHeight is zero until the toolbar has been laid out, and in that case the margin set
        // below is also zero.
        final int toolbarHeight = toolbar.getHeight();
        // The cast needs the list view's layout params to be LinearLayout params, otherwise it
        // throws ClassCastException.
        final LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams)
                settingsActivity.getListView().getLayoutParams();
        listParams.setMargins(0, toolbarHeight, 0, 0);
        settingsActivity.getListView().setLayoutParams(listParams);
    }
}
