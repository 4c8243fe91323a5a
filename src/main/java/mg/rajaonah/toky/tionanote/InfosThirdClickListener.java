package mg.rajaonah.toky.tionanote;

import android.view.View;

/**
 * Switches InfosActivity to its pager tab on any click.
 */
final class InfosThirdClickListener implements View.OnClickListener {

	private InfosActivity activity;

	InfosThirdClickListener(final InfosActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.showPagerTab();
	}

}
