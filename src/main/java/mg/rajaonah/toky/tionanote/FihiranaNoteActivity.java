/*
 * Shows one song passed in the launching intent and lets the user change how it is displayed.
 * onCreate parses the song's MIDI bytes into a MidiFile and builds a PlaySettings from the song's
 * defaults. It then applies the saved shade colors and any per-song settings saved under a CRC32
 * checksum of those bytes, and hands everything to applySettings. applySettings builds a new
 * SongView and connects it to the keyboard and piano player views, which are created once. The
 * settings menu opens SettingsActivity for a result; onActivityResult saves the returned settings
 * and calls applySettings again.
 */
package mg.rajaonah.toky.tionanote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.zip.CRC32;

import mg.rajaonah.toky.tionanote.keyboard.KeyboardView;
import mg.rajaonah.toky.tionanote.models.Song;
import mg.rajaonah.toky.tionanote.player.ClefImages;
import mg.rajaonah.toky.tionanote.player.ControlImages;
import mg.rajaonah.toky.tionanote.player.MidiFile;
import mg.rajaonah.toky.tionanote.player.PianoPlayerView;
import mg.rajaonah.toky.tionanote.player.PlaySettings;
import mg.rajaonah.toky.tionanote.player.SongParseException;
import mg.rajaonah.toky.tionanote.player.SongView;
import mg.rajaonah.toky.tionanote.utils.ScreenUtils;

public class FihiranaNoteActivity extends AppCompatActivity {

    /** The data parsed from the song's bytes. */
    private MidiFile songData;

    /** Settings for controlling the viewer. */
    private PlaySettings playSettings;

    /** A checksum of the song's bytes; the key for this song's saved settings. */
    private long songChecksum;

    /**
     * The view displaying the song.  This field is null until the settings are first applied.
     */
    private SongView songView;
    private LinearLayout parentLayout;
    private LinearLayout pianoPlayerLayout;
    /**
     * Created once in onCreate and reused by every applySettings call; only songView is replaced
     * each time.
     */
    private KeyboardView keyboardView;
    private PianoPlayerView pianoPlayerView;

    /** The launch code for the settings activity. */
    private static final int SETTINGS_REQUEST_CODE = 1;

    /**
     * Needs parentLayout, pianoPlayerLayout, keyboardView and pianoPlayerView to be set already,
     * which onCreate does before its first call. Every call builds a fresh SongView and passes the
     * same songData and settings to all three views.
     */
    private void applySettings(PlaySettings ps) {
        // Remove the old song view before a new one is added.
        if (songView != null) {
            parentLayout.removeView(songView);
        }

        // GONE, not INVISIBLE, so a hidden piano area takes no layout space and the song view can
        // use it.
        if (!ps.showPiano) {
            pianoPlayerView.setVisibility(View.GONE);
            pianoPlayerLayout.setVisibility(View.GONE);
        } else {
            pianoPlayerLayout.setVisibility(View.VISIBLE);
            pianoPlayerView.setVisibility(View.VISIBLE);
        }

        // The keyboard gets the song view and the song view gets the keyboard, so they refer to
        // each other. Both links are set before the view is refreshed.
        songView = new SongView(FihiranaNoteActivity.this);
        songView.setSongData(songData, ps);
        songView.setKeyboardView(keyboardView);

        // Added as the last child of parentLayout, so it appears after any views the layout
        // already holds.
        parentLayout.addView(songView);
        pianoPlayerView.setSongData(songData, ps, keyboardView);
        pianoPlayerView.setShadeColors(ps.shade1Color, ps.shade2Color);
        keyboardView.setSongData(songData, ps, songView);
        parentLayout.requestLayout();
        songView.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, not resultCode; the returned intent is expected to
        // carry a "settings" extra.
        if (requestCode == SETTINGS_REQUEST_CODE) {
            playSettings = (PlaySettings) data.getSerializableExtra("settings");
            // Clear the default flag if any instrument differs from the song's own.
            for (int i = 0; i < playSettings.instruments.length; i++) {
                // Tracks are looked up by the same index as instruments, so instruments must not be
                // longer than the song's track list. This loop only ever clears useDefaults and
                // never sets it back to true.
                if (playSettings.instruments[i] != songData.getTracks().get(i).getInstrument()) {
                    playSettings.useDefaults = false;
                }
            }
            // Store the new settings
            SharedPreferences prefs = FihiranaNoteActivity.this.getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Stored as true on any smartphone, whatever the settings screen chose.
            editor.putBoolean("scrollVert", ScreenUtils.isSmartPhone(this) ||
                    playSettings.scrollVertically);
            editor.putInt("shade1Color", playSettings.shade1Color);
            editor.putInt("shade2Color", playSettings.shade2Color);
            // When encode returns null, the per-song entry is left untouched, so earlier saved
            // settings for this song remain. The key is the checksum in decimal; for example, a
            // checksum of 305419896 uses the key "305419896".
            String encodedSettings = playSettings.encode();
            if (encodedSettings != null) {
                editor.putString("" + songChecksum, encodedSettings);
            }
            // commit writes synchronously, so the new values are stored before the views are
            // rebuilt.
            editor.commit();
            applySettings(playSettings);
            parentLayout.requestLayout();
            keyboardView.invalidate();
            pianoPlayerView.invalidate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiona_note);

        System.out.println("onCreate Fihirana Note");

        // Keep the screen turned on and hide the status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        parentLayout = (LinearLayout) findViewById(R.id.parent);

        // Loaded once here and used for both the title and the number in the toolbar.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/HelveticaLTStd-Cond.otf");

        pianoPlayerLayout = (LinearLayout) findViewById(R.id.piano_player);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Taps on this icon arrive in onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.back);

        // Both init calls run before applySettings builds any of the song views.
        ClefImages.init(this);

        ControlImages.init(this);

        // Load the song passed by the caller.
        Song song = getIntent().getParcelableExtra("mg.example.tionanote.constante.extra_song");
        // The Song extra is required; its MIDI bytes feed both the parser and the checksum below.
        byte[] midiBytes = song.getMidi();
        String song_title = song.getTitle();

        // For example, a number of 12 is shown as "12. ".
        String song_number = song.getNumber() + ". ";

        TextView title = (TextView) toolbar.findViewById(R.id.tv_title);
        title.setText(song_title);
        title.setTypeface(font);

        TextView number = (TextView) toolbar.findViewById(R.id.tv_number);
        number.setText(song_number);
        number.setTypeface(font);

        try {
            songData = new MidiFile(midiBytes, song_title);
        } catch (SongParseException pe) {
            // Ends onCreate early when parsing fails, so none of the views or settings below are
            // created.
            finish();
            return;
        }

        // Get the checksum used as the key of the saved settings
        playSettings = new PlaySettings(songData);
        // CRC32 over the full MIDI bytes gives an unsigned 32-bit value held in a long. Identical
        // bytes map to the same saved settings, and any change to the bytes starts from fresh
        // settings.
        CRC32 crc = new CRC32();
        crc.update(midiBytes);
        songChecksum = crc.getValue();

        // Get saved preferences:
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // Scroll direction is recomputed on every launch from orientation and device type. Shade
        // colors keep the PlaySettings defaults when none were ever saved.
        playSettings.scrollVertically = ScreenUtils.isPortrait(this) || ScreenUtils.isSmartPhone(this);
        playSettings.shade1Color = prefs.getInt("shade1Color", playSettings.shade1Color);
        playSettings.shade2Color = prefs.getInt("shade2Color", playSettings.shade2Color);
        String dataString = prefs.getString("" + songChecksum, null);
        // getString returns null when this song has no saved entry; only a non-null decoded result
        // is merged.
        PlaySettings noteData = PlaySettings.decode(dataString);
        if (noteData != null) {
            playSettings.merge(noteData);
        }

        // The keyboard is added before the piano player, so it comes first in pianoPlayerLayout,
        // and it is linked to the player before applySettings passes song data to both.
        keyboardView = new KeyboardView(this);
        pianoPlayerView = new PianoPlayerView(this);
        pianoPlayerLayout.addView(keyboardView);
        pianoPlayerLayout.addView(pianoPlayerView);
        keyboardView.setPianoPlayerView(pianoPlayerView);
        parentLayout.requestLayout();

        // songView is still null on this first call, so nothing is removed from parentLayout.
        applySettings(playSettings);

        pianoPlayerLayout.requestLayout();
        parentLayout.requestLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stops the keyboard each time the menu is built; the null check covers the case where
        // onCreate returned before creating it.
        if (keyboardView != null) {
            keyboardView.stop();
        }
        getMenuInflater().inflate(R.menu.play_song_menu, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the screen with the slide animation and is consumed; every other key returns
        // false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Built fresh from the parsed song on each open. Both objects travel as
                // serializable extras, and the result returns to onActivityResult under
                // SETTINGS_REQUEST_CODE.
                PlaySettings defaults = new PlaySettings(songData);
                Intent i = new Intent(this, SettingsActivity.class);
                i.putExtra("settings", playSettings);
                // The default settings are passed along since they come from the parsed song data.
                i.putExtra("defaultSettings", defaults);
                startActivityForResult(i, SETTINGS_REQUEST_CODE);
                return true;

            case android.R.id.home:
                // After finishing, the switch breaks and falls through to the superclass, whose
                // return value is used.
                finish();

                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Stops the keyboard before the activity leaves the foreground.
        if (keyboardView != null) {
            keyboardView.stop();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // keyboardView and pianoPlayerView are used without null checks here, so this relies on
        // onCreate having completed; songView is checked.
        parentLayout.requestLayout();
        keyboardView.invalidate();
        pianoPlayerView.invalidate();
        if (songView != null) {
            songView.invalidate();
        }
        parentLayout.requestLayout();
    }
}
