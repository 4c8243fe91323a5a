package mg.rajaonah.toky.tionanote;

import android.view.View;

/**
 * Shows the description tab; InfosSecondClickListener does the same.
 */
final class InfosFirstClickListener implements View.OnClickListener {

	private InfosActivity activity;

	InfosFirstClickListener(final InfosActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.showDescriptionTab();
	}

}
