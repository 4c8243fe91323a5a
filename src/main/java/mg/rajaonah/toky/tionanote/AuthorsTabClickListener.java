/*
 * Keeps the InfosActivity it was built with and, on a click of any view it is attached to, calls
 * that activity's showAuthorsTab.
 */
package mg.rajaonah.toky.tionanote;

import android.view.View;

/**
 * Switches InfosActivity to its authors tab on any click.
 */
final class AuthorsTabClickListener implements View.OnClickListener {

	private InfosActivity activity;

	AuthorsTabClickListener(final InfosActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.showAuthorsTab();
	}

}
