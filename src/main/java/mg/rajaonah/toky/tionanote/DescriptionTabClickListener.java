/*
 * Keeps the InfosActivity passed in at construction and calls its showDescriptionTab for every
 * click, whichever view was clicked.
 */
package mg.rajaonah.toky.tionanote;

import android.view.View;

/**
 * Switches InfosActivity to its description tab on any click.
 */
final class DescriptionTabClickListener implements View.OnClickListener {

	private InfosActivity activity;

	DescriptionTabClickListener(final InfosActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.showDescriptionTab();
	}

}
