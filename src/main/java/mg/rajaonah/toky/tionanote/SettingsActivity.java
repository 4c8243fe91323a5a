/*
 * Builds a settings screen in code from a PlaySettings object passed in the launching intent, and
 * returns the edited object as the activity result. onCreate reads the "settings" and
 * "defaultSettings" extras and calls buildPreferenceScreen. That method creates every preference
 * widget from the current settings fields and keeps each widget in a field. saveSettings copies
 * widget state back into settings only when the user leaves through back or the home button. The
 * restore and set-all actions change settings first and then rebuild the whole screen from it.
 */
package mg.rajaonah.toky.tionanote;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import mg.rajaonah.toky.tionanote.util.InstrumentNames;
import mg.rajaonah.toky.tionanote.player.PlaySettings;
import mg.rajaonah.toky.tionanote.util.TimeSignature;
import mg.rajaonah.toky.tionanote.utils.ScreenUtils;

/**
 * The activity is its own listener for both interfaces: change events refresh list summaries, and
 * click events serve the two action rows.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends ThemedPreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Working object that the widgets are built from and saved into; it is the object sent back in
	 * the result.
	 */
	private PlaySettings settings;
	/**
	 * Source for both restore actions; it is only ever copied from, never shown or edited.
	 */
	private PlaySettings defaultSettings;
	/**
	 * Indexed like settings.tracks; saveSettings reads it with the same length.
	 */
	private CheckBoxPreference[] displayTrackPreferences;
	/**
	 * Indexed like settings.mute, which is sized on its own and may differ from tracks.
	 */
	private CheckBoxPreference[] muteTrackPreferences;
	private CheckBoxPreference scrollVerticallyPreference;
	private CheckBoxPreference showPianoPreference;
	private CheckBoxPreference splitStaffsPreference;
	/**
	 * One list per track, read back into settings.instruments by index.
	 */
	private ListPreference[] trackInstrumentPreferences;
	private ListPreference noteLettersPreference;
	private ListPreference transposePreference;
	private ListPreference keySignaturePreference;
	private CheckBoxPreference showMeasuresPreference;
	private CheckBoxPreference loopPreference;
	private ListPreference loopStartPreference;
	private ListPreference loopEndPreference;
	private Preference restoreDefaultsPreference;
	private Preference setAllToPianoPreference;
	private ListPreference timeSignaturePreference;

	/**
	 * Measure lists show one-based numbers while settings keep zero-based indexes. With
	 * lastMeasure 3, ms holds "1" to "4", and a stored start of 0 selects entry "1".
	 */
	private void addLoopPreferences(PreferenceScreen root) {
		String[] ms = new String[settings.lastMeasure + 1];
		for (int i = 0; i < ms.length; i++)
			ms[i] = (i + 1) + "";
		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(R.string.play_measures_in_loop_title);
		// The category is only a header; the following preferences go into root, so they fall
		// under it by position.
		root.addPreference(category);

		showMeasuresPreference = new CheckBoxPreference(this);
		showMeasuresPreference.setTitle(R.string.show_measures);
		showMeasuresPreference.setChecked(settings.showMeasures);
		root.addPreference(showMeasuresPreference);

		loopPreference = new CheckBoxPreference(this);
		loopPreference.setTitle(R.string.play_measures_in_loop);
		loopPreference.setChecked(settings.playMeasuresInLoop);
		root.addPreference(loopPreference);

		loopStartPreference = new ListPreference(this);
		loopStartPreference.setOnPreferenceChangeListener(this);
		loopStartPreference.setTitle(R.string.play_measures_in_loop_start);
		loopStartPreference.setEntries(ms);
		loopStartPreference.setEntryValues(ms);
		// The stored start must lie in 0..lastMeasure, or setValueIndex gets an index outside ms.
		loopStartPreference.setValueIndex(settings.playMeasuresInLoopStart);
		loopStartPreference.setSummary(loopStartPreference.getEntry());
		root.addPreference(loopStartPreference);

		loopEndPreference = new ListPreference(this);
		loopEndPreference.setOnPreferenceChangeListener(this);
		loopEndPreference.setTitle(R.string.play_measures_in_loop_end);
		loopEndPreference.setEntries(ms);
		loopEndPreference.setEntryValues(ms);
		loopEndPreference.setValueIndex(settings.playMeasuresInLoopEnd);
		loopEndPreference.setSummary(loopEndPreference.getEntry());
		root.addPreference(loopEndPreference);
	}

	@SuppressWarnings("deprecation")
	private void buildPreferenceScreen() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);
		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(R.string.select_instruments_per_track);
		root.addPreference(category);
		trackInstrumentPreferences = new ListPreference[settings.tracks.length];
		for (int i = 0; i < settings.tracks.length; i++) {
			trackInstrumentPreferences[i] = new ListPreference(this);
			trackInstrumentPreferences[i]
					.setOnPreferenceChangeListener(this);
			// Entries and values are both the names, so the stored value is a name; saveSettings
			// turns it back into an index with findIndexOfValue.
			trackInstrumentPreferences[i].setEntries(InstrumentNames.names);
			trackInstrumentPreferences[i].setEntryValues(InstrumentNames.names);
			// Track 0 is titled "Main droite"; every other track gets "Main gauche".
			trackInstrumentPreferences[i].setTitle(i == 0 ?
					"Main droite" : "Main gauche");
			trackInstrumentPreferences[i].setValueIndex(settings.instruments[i]);
			trackInstrumentPreferences[i].setSummary(trackInstrumentPreferences[i].getEntry());
			root.addPreference(trackInstrumentPreferences[i]);
		}
		setAllToPianoPreference = new Preference(this);
		setAllToPianoPreference.setTitle(R.string.set_all_to_piano);
		setAllToPianoPreference.setOnPreferenceClickListener(this);
		root.addPreference(setAllToPianoPreference);
		restoreDefaultsPreference = new Preference(this);
		restoreDefaultsPreference.setTitle(R.string.restore_defaults);
		restoreDefaultsPreference.setOnPreferenceClickListener(this);
		root.addPreference(restoreDefaultsPreference);

		category = new PreferenceCategory(this);
		category.setTitle(R.string.select_tracks_to_display);
		root.addPreference(category);
		displayTrackPreferences = new CheckBoxPreference[settings.tracks.length];
		for (int i = 0; i < settings.tracks.length; i++) {
			displayTrackPreferences[i] = new CheckBoxPreference(this);
			displayTrackPreferences[i].setTitle(i == 0 ? "Main droite " : "Main gauche ");
			displayTrackPreferences[i]
					.setChecked(settings.tracks[i]);
			root.addPreference(displayTrackPreferences[i]);
		}
		category = new PreferenceCategory(this);
		category.setTitle(R.string.select_tracks_to_mute);
		root.addPreference(category);
		muteTrackPreferences = new CheckBoxPreference[settings.mute.length];
		for (int i = 0; i < settings.mute.length; i++) {
			muteTrackPreferences[i] = new CheckBoxPreference(this);
			muteTrackPreferences[i].setTitle(i == 0 ? "Main droite " : "Main gauche ");
			muteTrackPreferences[i]
					.setChecked(settings.mute[i]);
			root.addPreference(muteTrackPreferences[i]);
		}

		// The checkbox exists only on non-smartphones, so the field can stay null. For that reason
		// saveSettings tests the same condition instead of the field.
		if (!ScreenUtils.isSmartPhone(this)) {
			scrollVerticallyPreference = new CheckBoxPreference(this);
			scrollVerticallyPreference.setTitle(R.string.scroll_vertically);
			scrollVerticallyPreference.setChecked(settings.scrollVertically);
			root.addPreference(scrollVerticallyPreference);
		}
		showPianoPreference = new CheckBoxPreference(this);
		showPianoPreference.setTitle(R.string.show_piano);
		showPianoPreference.setChecked(settings.showPiano);
		root.addPreference(showPianoPreference);
		// With one track the checkbox offers splitting. With any other count except 2 it offers
		// combining. With exactly 2 no checkbox is built, and saveSettings stores false.
		if (settings.tracks.length != 2) {
			splitStaffsPreference = new CheckBoxPreference(this);
			if (settings.tracks.length == 1) {
				splitStaffsPreference.setTitle(R.string.split_to_two_staffs);
				splitStaffsPreference.setSummary(R.string.split_to_two_staffs_summary);
			} else {
				splitStaffsPreference.setTitle(R.string.combine_to_two_staffs);
				splitStaffsPreference.setSummary(R.string.combine_to_two_staffs_summary);
			}
			splitStaffsPreference.setChecked(settings.twoStaffs);
			root.addPreference(splitStaffsPreference);
		}
		noteLettersPreference = new ListPreference(this);
		noteLettersPreference.setOnPreferenceChangeListener(this);
		noteLettersPreference.setTitle(R.string.show_note_letters);
		noteLettersPreference.setEntries(R.array.show_note_letter_entries);
		noteLettersPreference.setEntryValues(R.array.show_note_letter_values);
		noteLettersPreference.setValueIndex(settings.showNoteLetters);
		noteLettersPreference.setSummary(noteLettersPreference.getEntry());
		root.addPreference(noteLettersPreference);
		// The transpose entries are listed from +12 down to -12
		int index = 12 - settings.transpose;
		transposePreference = new ListPreference(this);
		transposePreference.setOnPreferenceChangeListener(this);
		transposePreference.setTitle(R.string.transpose);
		transposePreference.setEntries(R.array.transpose_entries);
		transposePreference.setEntryValues(R.array.transpose_values);
		// Worked values: transpose 0 gives index 12, +3 gives 9, and -12 gives 24.
		transposePreference.setValueIndex(index);
		transposePreference.setSummary(transposePreference.getEntry());
		root.addPreference(transposePreference);

		keySignaturePreference = new ListPreference(this);
		keySignaturePreference.setOnPreferenceChangeListener(this);
		keySignaturePreference.setTitle(R.string.key_signature);
		keySignaturePreference.setEntries(R.array.key_signature_entries);
		keySignaturePreference.setEntryValues(R.array.key_signature_values);
		// Offset by one so a keySignature of -1 lands on index 0; a stored 2 selects index 3.
		keySignaturePreference.setValueIndex(settings.keySignature + 1);
		keySignaturePreference.setSummary(keySignaturePreference.getEntry());
		root.addPreference(keySignaturePreference);

		// These labels double as stored values and are matched literally in saveSettings, so both
		// places must change together.
		String[] values = new String[] { "Par défaut", "3/4",
				"4/4" };
		// Index 0 covers a null time and any numerator other than 3 or 4.
		int timeSignatureIndex = 0;
		if (settings.time != null
				&& settings.time.getNumerator() == 3)
			timeSignatureIndex = 1;
		else if (settings.time != null
				&& settings.time.getNumerator() == 4)
			timeSignatureIndex = 2;
		timeSignaturePreference = new ListPreference(this);
		timeSignaturePreference.setOnPreferenceChangeListener(this);
		timeSignaturePreference.setTitle(R.string.time_signature);
		timeSignaturePreference.setEntries(values);
		timeSignaturePreference.setEntryValues(values);
		timeSignaturePreference.setValueIndex(timeSignatureIndex);
		timeSignaturePreference.setSummary(timeSignaturePreference.getEntry());
		root.addPreference(timeSignaturePreference);

		// The loop section goes last, then the finished tree replaces the current screen.
		addLoopPreferences(root);
		setPreferenceScreen(root);
	}

	/**
	 * Reads every widget field, so it must only run after buildPreferenceScreen has set them.
	 */
	private void saveSettings() {
		for (int i = 0; i < settings.tracks.length; i++)
			settings.tracks[i] = displayTrackPreferences[i].isChecked();
		for (int i = 0; i < settings.mute.length; i++)
			settings.mute[i] = muteTrackPreferences[i].isChecked();
		for (int i = 0; i < settings.tracks.length; i++) {
			ListPreference p = trackInstrumentPreferences[i];
			settings.instruments[i] = p.findIndexOfValue(p
					.getValue());
		}
		// Phones have no checkbox and always get vertical scrolling.
		if (!ScreenUtils.isSmartPhone(this))
			settings.scrollVertically = scrollVerticallyPreference.isChecked();
		else
			settings.scrollVertically = true;
		settings.showPiano = showPianoPreference.isChecked();
		if (splitStaffsPreference != null)
			settings.twoStaffs = splitStaffsPreference.isChecked();
		else
			settings.twoStaffs = false;
		// The entry values arrays must hold integer strings, or parseInt throws.
		settings.showNoteLetters = Integer.parseInt(noteLettersPreference.getValue());
		settings.transpose = Integer.parseInt(transposePreference.getValue());
		settings.keySignature = Integer.parseInt(keySignaturePreference.getValue());
		// The "3/4" and "4/4" choices build a new TimeSignature that keeps the quarter and tempo
		// of settings.defaultTime, which therefore must be non-null for them.
		if (timeSignaturePreference.getValue().equals("Par défaut"))
			settings.time = null;
		else if (timeSignaturePreference.getValue().equals("3/4"))
			settings.time = new TimeSignature(3, 4, settings.defaultTime.getQuarter(),
					settings.defaultTime.getTempo());
		else if (timeSignaturePreference.getValue().equals("4/4"))
			settings.time = new TimeSignature(4, 4, settings.defaultTime.getQuarter(),
					settings.defaultTime.getTempo());

		settings.showMeasures = showMeasuresPreference.isChecked();
		settings.playMeasuresInLoop = loopPreference.isChecked();
		// Subtracting one turns the one-based list value back into the zero-based index used when
		// building.
		settings.playMeasuresInLoopStart = Integer.parseInt(loopStartPreference.getValue()) - 1;
		settings.playMeasuresInLoopEnd = Integer.parseInt(loopEndPreference.getValue()) - 1;
	}

	/**
	 * Saves before packing the result, then lets the default handler finish. The home button
	 * routes here too, so both exits return the edited settings with RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		saveSettings();
		intent.putExtra("settings", settings);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the toolbar layout straight into the window's content frame, next to the
		// preference list.
		getLayoutInflater().inflate(R.layout.toolbar,
				(ViewGroup) findViewById(android.R.id.content));
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.save_preference_option);
		setSupportToolbar(toolbar);
		ActionBar actionBar = getSupportBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Runs later on the UI thread rather than during onCreate.
		toolbar.post(new ToolbarMarginRunnable(this, toolbar));
		getListView().setBackgroundColor(Color.TRANSPARENT);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		setTitle("Réglages");
		// Both extras must be read before buildPreferenceScreen, which dereferences settings
		// throughout.
		settings = (PlaySettings) getIntent().getSerializableExtra("settings");
		defaultSettings = (PlaySettings) getIntent().getSerializableExtra(
				"defaultSettings");
		buildPreferenceScreen();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_restore:
			// Same restore as the restore row in onPreferenceClick.
			settings = defaultSettings.copy();
			buildPreferenceScreen();
			Toast.makeText(this, "Restauration des paramètres par défaut", Toast.LENGTH_LONG).show();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only list preferences register this listener, so the cast holds. The summary shows the
		// label of the new value, and returning true lets the list store it.
		ListPreference p = (ListPreference) preference;
		int i = p.findIndexOfValue((String) newValue);
		preference.setSummary(p.getEntries()[i]);
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == restoreDefaultsPreference) {
			System.out.println("restoreDefaults");
			settings = defaultSettings.copy();
			buildPreferenceScreen();
			Toast.makeText(this, "Restauration des paramètres par défaut", Toast.LENGTH_LONG).show();
		} else if (preference == setAllToPianoPreference) {
			for (int i = 0; i < settings.instruments.length; i++)
				settings.instruments[i] = 19;
			buildPreferenceScreen();
		}
		return true;
	}

}
