package mg.rajaonah.toky.tionanote;

import android.view.View;
import android.widget.AdapterView;

final class SongClickListener implements AdapterView.OnItemClickListener {

    private SongActivity activity;
    private boolean descending;

    SongClickListener(final SongActivity activity, final boolean descending) {
        this.activity = activity;
        this.descending = descending;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
                                  final int position, final long id) {
        // Back is pressed before the item handler runs; the sort direction fixed at construction
        // picks which handler gets the position.
        activity.onBackPressed();
        if (descending) {
            SongActivity.onDescendingItemClick(activity, position);
        } else {
            SongActivity.onAscendingItemClick(activity, position);
        }
    }
}
