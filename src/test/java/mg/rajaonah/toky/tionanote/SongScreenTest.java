/*
 * Robolectric tests that open a song on FihiranaNoteActivity, drive its settings screen and check
 * the results by counting pixels of exact colours in what the views draw. songIntent wraps MIDI
 * bytes in a Song, open builds and idles the activity, and draw with count turn a view into
 * pixels. The settings helpers must run in order: openSettings starts SettingsActivity from the
 * menu, last finds a preference, choose changes it, and leave presses back and reads the returned
 * PlaySettings. MidiTest.song supplies the two-hand MIDI file throughout.
 */
package mg.rajaonah.toky.tionanote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.zip.CRC32;

import mg.rajaonah.toky.tionanote.models.Song;
import mg.rajaonah.toky.tionanote.player.MidiFile;
import mg.rajaonah.toky.tionanote.player.MidiTest;
import mg.rajaonah.toky.tionanote.player.PlaySettings;
import mg.rajaonah.toky.tionanote.player.SongView;

@RunWith(RobolectricTestRunner.class)
public class SongScreenTest {

    /**
     * Builds a Song from a one-row cursor with the columns number, title, midi and free, so a test
     * can show any bytes; the cursor is closed right after the Song is made from it.
     */
    private static Intent songIntent(byte[] midi) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"number", "title", "midi", "free"});
        cursor.addRow(new Object[] {12, "Ry Tompo", midi, 1});
        cursor.moveToFirst();
        Song song = new Song(cursor);
        cursor.close();
        return new Intent().putExtra("mg.example.tionanote.constante.extra_song", song);
    }

    private static FihiranaNoteActivity open() {
        FihiranaNoteActivity activity = Robolectric.buildActivity(FihiranaNoteActivity.class,
                songIntent(MidiTest.song())).setup().get();
        // Runs the work that setup posted to the paused main looper, so the views are ready before
        // any pixels are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Bitmap draw(View view) {
        // Uses the laid-out size; createBitmap throws on a width or height of zero, so the view
        // must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(View view, int color) {
        Bitmap bitmap = draw(view);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Matches exact ARGB values, e.g. 0xff000000 for opaque black, so blended edge pixels of
        // another shade are not counted.
        return (int) java.util.Arrays.stream(pixels).filter(p -> p == color).count();
    }

    private static SongView songView(Activity activity) {
        ViewGroup parent = activity.findViewById(R.id.parent);
        // The sheet is taken to be the last child of R.id.parent; the cast fails if another view
        // is added after it.
        return (SongView) parent.getChildAt(parent.getChildCount() - 1);
    }

    private static SettingsActivity openSettings(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Peek leaves the started intent queued, so a test can later take it again with
        // getNextStartedActivityForResult to deliver the result.
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static Preference last(SettingsActivity settings, String title) {
        Preference found = null;
        // Only the screen's top-level preferences are scanned, and the last exact title match
        // wins, since titles repeat; "Main gauche" and "Main gauche " (trailing space) are
        // different titles.
        for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++) {
            Preference p = settings.getPreferenceScreen().getPreference(i);
            found = title.equals(String.valueOf(p.getTitle())) ? p : found;
        }
        return found;
    }

    private static void choose(Preference preference, String value) {
        // Calls the change listener by hand, as setValue alone does not call it; the cast assumes
        // a ListPreference.
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
        ((ListPreference) preference).setValue(value);
    }

    private static PlaySettings leave(SettingsActivity settings) {
        settings.onBackPressed();
        // The back press makes SettingsActivity set its result, whose "settings" extra carries the
        // chosen PlaySettings.
        return (PlaySettings) shadowOf(settings).getResultIntent().getSerializableExtra("settings");
    }

    @Test
    public void opensSongWithSheetAndPiano() {
        FihiranaNoteActivity activity = open();
        // The number 12 from the cursor is shown with a dot and a trailing space.
        assertEquals("12. ", ((TextView) activity.findViewById(R.id.tv_number)).getText());
        assertEquals("Ry Tompo", ((TextView) activity.findViewById(R.id.tv_title)).getText());
        // More than 100 opaque black pixels shows that the sheet drew notation and not just a
        // background.
        assertTrue(count(songView(activity), 0xff000000) > 100);
        ViewGroup piano = activity.findViewById(R.id.piano_player);
        // Child 1 of the player is the keyboard, drawn with both black and white keys.
        assertTrue(count(piano.getChildAt(1), 0xff000000) > 100);
        assertTrue(count(piano.getChildAt(1), 0xffffffff) > 100);

        // Bytes that do not parse make the activity finish while it is created, so only create()
        // is run.
        assertTrue(Robolectric.buildActivity(FihiranaNoteActivity.class,
                songIntent("not a song".getBytes())).create().get().isFinishing());
    }

    @Test
    public void playPauseStopShadesAndClears() throws Exception {
        FihiranaNoteActivity activity = open();
        File file = new File(activity.getCacheDir(), "song.mid");
        // Registers a 10000 ms duration for the song.mid that playback writes in the cache
        // directory, so the shadowed player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        ViewGroup player = activity.findViewById(R.id.piano_player);
        ViewGroup controls = (ViewGroup) player.getChildAt(0);
        View piano = player.getChildAt(1);
        // A fresh PlaySettings for the same song gives the default highlight colour, which matches
        // only while the screen uses default settings.
        int shade1 = new PlaySettings(new MidiFile(MidiTest.song(), "")).shade1Color;

        // Children 0, 1 and 2 of the controls are used as play, pause and stop, in that order.
        controls.getChildAt(0).performClick();
        // Advancing the clock 300 ms lets playback reach notes, which both the keys and the sheet
        // then shade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(count(piano, shade1) > 0);
        assertTrue(count(songView(activity), shade1) > 0);

        controls.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After pause the shading is kept.
        assertTrue(count(piano, shade1) > 0);

        controls.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stop clears the shade from both views, so none of its pixels remain.
        assertEquals(0, count(piano, shade1));
        assertEquals(0, count(songView(activity), shade1));
    }

    @Test
    public void settingsAreReturnedSavedAppliedAndRestored() {
        FihiranaNoteActivity activity = open();
        Bitmap before = draw(songView(activity));
        SettingsActivity settings = openSettings(activity);
        // Violin is General MIDI program 40, left hand muted and transpose 2, as asserted below.
        choose(last(settings, "Main droite"), "Violin");
        // The last "Main gauche " is the left hand's mute box.
        ((CheckBoxPreference) last(settings, "Main gauche ")).setChecked(true);
        choose(last(settings, "Transposer"), "2");
        settings.onBackPressed();

        // The back press only sets the result; here it is handed to the song screen by hand,
        // taking the intent that openSettings peeked.
        shadowOf(activity).receiveResult(
                shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(settings).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        CRC32 crc = new CRC32();
        crc.update(MidiTest.song());
        // Settings are saved in the activity's private preferences under the decimal CRC32 of the
        // MIDI bytes, so each song file keeps its own.
        PlaySettings saved = PlaySettings.decode(activity.getPreferences(Context.MODE_PRIVATE)
                .getString("" + crc.getValue(), null));
        assertEquals(40, saved.instruments[0]);
        assertArrayEquals(new boolean[] {false, true}, saved.mute);
        assertEquals(2, saved.transpose);
        assertFalse(saved.useDefaults);
        // A different drawing shows the transposed settings were applied to the sheet.
        assertFalse(before.sameAs(draw(songView(activity))));

        // A new screen for the same bytes finds the same CRC key, so the menu must start settings
        // with the saved values; encoded strings are compared.
        FihiranaNoteActivity reopened = open();
        shadowOf(reopened).clickMenuItem(R.id.action_settings);
        PlaySettings restored = (PlaySettings) shadowOf(reopened).getNextStartedActivityForResult()
                .intent.getSerializableExtra("settings");
        assertEquals(saved.encode(), restored.encode());
    }

    @Test
    public void setAllToNineteenThenRestoreDefaults() {
        SettingsActivity settings = openSettings(open());
        // That item sets every hand to Church Organ (program 19), and the restore menu brings back
        // the defaults.
        settings.onPreferenceClick(last(settings, "Toutes les mains à l'orgue"));
        assertEquals("Church Organ", last(settings, "Main gauche").getSummary());
        shadowOf(settings).clickMenuItem(R.id.action_restore);
        assertEquals("Restauration des paramètres par défaut", ShadowToast.getTextOfLatestToast());
        assertEquals("Acoustic Bass", last(settings, "Main gauche").getSummary());
        // The defaults are the file's own programs, 0 for the right hand and 32 for the left.
        assertArrayEquals(new int[] {0, 32}, leave(settings).instruments);
    }

    @Test
    public void settingsOfOneOrThreeTracksOpenAndSave() throws Exception {
        for (int n : new int[] {1, 3}) {
            PlaySettings ps = new PlaySettings(new MidiFile(MidiTest.song(), ""));
            // Arrays of length 1 and 3 make the screen build its preferences for a track count
            // other than the song's two; the same object serves as settings and defaults.
            ps.tracks = new boolean[n];
            ps.mute = new boolean[n];
            ps.instruments = new int[n];
            Intent intent = new Intent().putExtra("settings", ps).putExtra("defaultSettings", ps);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
            // The last box of that title mutes the last track.
            ((CheckBoxPreference) last(settings, n == 1 ? "Main droite " : "Main gauche ")).setChecked(true);
            assertTrue(leave(settings).mute[n - 1]);
        }
    }

    @Test
    public void timeSignatureChoices() {
        SettingsActivity settings = openSettings(open());
        Preference time = last(settings, "Mesure");
        // A null time shows as "Par défaut".
        assertEquals("Par défaut", time.getSummary());
        choose(time, "4/4");
        PlaySettings result = leave(settings);
        // Choosing 4/4 keeps the song's 48 ticks a quarter and its tempo of 500000 us a quarter.
        assertArrayEquals(new int[] {4, 4, 48, 500000}, new int[] {result.time.getNumerator(),
                result.time.getDenominator(), result.time.getQuarter(), result.time.getTempo()});

        Intent intent = new Intent().putExtra("settings", result)
                .putExtra("defaultSettings", result);
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        time = last(settings, "Mesure");
        // Reopened with that result, the screen shows the chosen signature, and choosing "Par
        // défaut" again returns a null time.
        assertEquals("4/4", time.getSummary());
        choose(time, "Par défaut");
        assertNull(leave(settings).time);
    }
}
