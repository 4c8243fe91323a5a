package mg.rajaonah.toky.tionanote;

import android.view.View;

/**
 * Same action as InfosFirstClickListener: it shows the description tab.
 */
final class InfosSecondClickListener implements View.OnClickListener {

	private InfosActivity activity;

	InfosSecondClickListener(final InfosActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.showDescriptionTab();
	}

}
