/*
 * Robolectric tests of SongActivity and SongRepository. They cover loading songs from the database
 * copied out of the assets, switching tabs, searching, the drawer menu, which songs may open while
 * unpaid, and replacing a database file of another version. Loading runs off the main thread, so
 * open and waitFor poll the ListView count while idling the main looper. The stored
 * payement_status decides both the drawer entries and what a song click does.
 */
package mg.rajaonah.toky.tionanote;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mg.rajaonah.toky.tionanote.database.SongRepository;
import mg.rajaonah.toky.tionanote.models.NavigationItem;
import mg.rajaonah.toky.tionanote.models.Song;
import mg.rajaonah.toky.tionanote.popupactivity.BuyStep1Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idles before each 10 ms sleep for up to 500 rounds, about 5 seconds, then fails the test
        // if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each entry reads "number title", e.g. "12 Hoderaina, ry Tompo".
            titles.add(((Song) list.getAdapter().getItem(i)).getNumber() + " " + ((Song) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private SongActivity open() throws InterruptedException {
        SongActivity activity = Robolectric.buildActivity(SongActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_song);
        // Waits for the first load, so any test that reads the list should get its activity
        // through open.
        waitFor(() -> list.getCount() > 0);
        return activity;
    }

    @Test
    public void bothTabsLoadFromTheCopiedDatabaseWithFreeSongsFirst() throws Exception {
        SongActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.lv_song);
        // Song 3 comes last, after 12; the unpaid-click test shows it is the song that does not
        // open while unpaid.
        assertEquals(List.of("1 Midera an'Andriamanitra, ry fanahy", "2 Ry Jesoa tompon'ny aina",
                "4 Fitiavana mandrakizay", "12 Hoderaina, ry Tompo", "3 Tsy misy toa anao"), titles(list));
        // The asset database is copied into the app's database directory as tiona.db.
        assertTrue(app.getDatabasePath("tiona.db").exists());
        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        waitFor(() -> list.getCount() == 3);
        assertEquals("1 Andro vaovao, andro soa", titles(list).get(0));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        // Switching to tab 0 and straight back starts two loads. Sleeping and idling afterwards
        // lets any late result arrive, and the list must still show tab 1.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        waitFor(() -> list.getCount() == 3);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 Andro vaovao, andro soa", titles(list).get(0));
    }

    @Test
    public void searchFiltersByWordOrNumberAndErasingRestores() throws Exception {
        SongActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.lv_song);
        EditText search = (EditText) activity.findViewById(R.id.edt_recherche);
        // Matching ignores case, so the upper-case phrase still finds one song.
        search.setText("MIDERA AN'ANDRIAMANITRA RY");
        waitFor(() -> list.getCount() == 1);
        search.setText("");
        waitFor(() -> list.getCount() == 5);
        // A digit matches song numbers: 1 finds songs 1 and 12 and no others.
        search.setText("1");
        waitFor(() -> list.getCount() == 2);
        assertEquals(List.of("1 Midera an'Andriamanitra, ry fanahy", "12 Hoderaina, ry Tompo"), titles(list));
        search.setText("Jesoa");
        waitFor(() -> list.getCount() == 1);
        // Tompo matches in two titles, one of them inside the lower-case tompon'ny.
        search.setText("Tompo");
        waitFor(() -> list.getCount() == 2);
        search.setText("zzz");
        waitFor(() -> list.getCount() == 0);
    }

    @Test
    public void drawerListsItsEntriesAndEachActs() throws Exception {
        SongActivity activity = open();
        ListView menu = (ListView) activity.findViewById(R.id.listView);
        assertEquals(5, menu.getAdapter().getCount());
        assertEquals(R.drawable.ic_acheter_menu, ((NavigationItem) menu.getAdapter().getItem(0)).getIcon());
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Opening without animation sets the drawer open at once, and the back key must close it
        // rather than leave the screen.
        drawer.openDrawer(Gravity.START, false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Each round advances the looper 20 ms and drives the drawer's scroller, running the close
        // animation to its end over about one second.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(shadowOf(app).getNextStartedActivity());
        drawer.openDrawer(Gravity.START, false);
        // Position 0 of the unpaid menu is the buy entry, which opens the first purchase step and
        // keeps this screen open.
        menu.performItemClick(null, 0, 0);
        assertFalse(activity.isFinishing());
        assertEquals(BuyStep1Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A pending payment drops the buy entry, leaving four entries with vote first. The new
        // activity reads the status when it is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("payement_status", "expectations").commit();
        SongActivity paid = open();
        menu = (ListView) paid.findViewById(R.id.listView);
        assertEquals(4, menu.getAdapter().getCount());
        assertEquals(R.drawable.ic_voter_menu, ((NavigationItem) menu.getAdapter().getItem(0)).getIcon());
        // Positions 2 and 3 open InfosActivity and MainActivity. MainActivity gets
        // FLAG_ACTIVITY_CLEAR_TOP, so activities above it in the task are removed.
        menu.performItemClick(null, 2, 2);
        assertEquals(InfosActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(null, 3, 3);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("main.MainActivity", home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void onlyFreeSongsOpenWhileUnpaid() throws Exception {
        SongActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.lv_song);
        // Position 4 holds song 3, which does not open while unpaid, so the click starts nothing.
        list.performItemClick(null, 4, 4);
        assertNull(shadowOf(app).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FihiranaNoteActivity.class.getName(), intent.getComponent().getClassName());
        // The chosen Song travels as a Parcelable extra and carries its MIDI bytes.
        Song song = intent.getParcelableExtra("mg.example.tionanote.constante.extra_song");
        assertEquals(1, song.getNumber());
        assertTrue(song.getMidi().length > 0);

        // The status is read at click time, so the same list opens song 3 once the app is paid.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("payement_status", "paid").commit();
        list.performItemClick(null, 4, 4);
        assertEquals(FihiranaNoteActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void databaseOfAnotherVersionIsReplacedByTheAsset() throws Exception {
        File db = app.getDatabasePath("tiona.db");
        db.getParentFile().mkdirs();
        // Plants a file that is not a database and records version 2, which differs from the 3 the
        // repository writes.
        try (FileOutputStream out = new FileOutputStream(db)) {
            out.write("not a database".getBytes());
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("spKeyDbVer", 2).commit();
        // Building the repository copies the asset over the planted file and stores version 3.
        // getAllSongs is static and reads through that copy.
        SongRepository repository = new SongRepository(app);
        assertEquals(5, SongRepository.getAllSongs().size());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("spKeyDbVer", 0));
        // Closes the repository once the test is done with it.
        repository.close();
    }
}
