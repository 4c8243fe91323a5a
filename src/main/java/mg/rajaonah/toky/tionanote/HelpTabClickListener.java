/*
 * Keeps its InfosActivity and calls showHelpTab on every click, whatever view was clicked.
 */
package mg.rajaonah.toky.tionanote;

import android.view.View;

/**
 * Switches InfosActivity to its help tab on any click.
 */
final class HelpTabClickListener implements View.OnClickListener {

	private InfosActivity activity;

	HelpTabClickListener(final InfosActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.showHelpTab();
	}

}
