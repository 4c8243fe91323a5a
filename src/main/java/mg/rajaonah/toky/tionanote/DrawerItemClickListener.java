/*
 * Handles a tap on a drawer row by forwarding the row's position to one of two static handlers of
 * SongActivity. The flag fixed at construction chooses between them, so a new listener is needed
 * when that flag should change.
 */
package mg.rajaonah.toky.tionanote;

import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    private SongActivity activity;
    private boolean paid;

    DrawerItemClickListener(final SongActivity activity, final boolean paid) {
        this.activity = activity;
        this.paid = paid;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
                                  final int position, final long id) {
        // Back is pressed before the item handler runs; the payment state fixed at construction
        // picks which handler gets the position.
        activity.onBackPressed();
        if (paid) {
            // Both handlers are static and receive the activity itself along with the tapped row's
            // position.
            SongActivity.onPaidMenuItemClick(activity, position);
        } else {
            SongActivity.onMenuItemClick(activity, position);
        }
    }
}
