/*
 * Robolectric tests of the start-up path. RootActivity chooses between the welcome tour and
 * MainActivity, and the tests cover the tour's pager, MainActivity's buttons, its registration
 * service and its payment-dependent layout, plus TestActivity and AppContext. Each test builds its
 * activity itself and reads started activities and services from the application shadow.
 * Preferences such as first_launch and payement_status are set before the activity is built or
 * before the click, since the assertions depend on the values present at that moment.
 */
package mg.rajaonah.toky.tionanote;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import main.MainActivity;
import mg.rajaonah.toky.tionanote.app.AppContext;
import mg.rajaonah.toky.tionanote.popupactivity.BuyStep1Activity;
import mg.rajaonah.toky.tionanote.popupactivity.ExpectationsActivity;
import mg.rajaonah.toky.tionanote.service.RegistrationIntentService;
import mg.rajaonah.toky.tionanote.util.CrashHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // MainActivity is expected to copy this system property into the default preferences under
        // the same key, as the main screen test checks.
        System.setProperty("mg.example.tionanote.main", "tiona");
    }

    private Intent next() {
        // Removes the intent from the queue, so consecutive calls see successive starts. It
        // returns null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensTheWelcomeTour() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // With no first_launch preference stored, the root screen goes to the welcome tour and
        // finishes at once.
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(root.isFinishing());
    }

    @Test
    public void laterLaunchOpensMainAfterHalfASecond() {
        // With first_launch false, the root screen shows its splash image and delays the start of
        // MainActivity instead.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_launch", false).commit();
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_tiona).getVisibility());
        assertNull(next());
        // Advances the main looper clock by 500 ms, which runs the delayed start; before it,
        // next() returned null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void welcomeTourStepsBackAndEndsOnMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Building the tour installs CrashHandler as the default uncaught exception handler and
        // clears first_launch, so the root screen skips the tour next time.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(app).getBoolean("first_launch", true));
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        // Back from page 2 returns to page 1, and moving to page 3 ends the tour by opening
        // MainActivity and finishing.
        welcome.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void mainScreenRegistersAndEachButtonOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("tiona", PreferenceManager.getDefaultSharedPreferences(app).getString("mg.example.tionanote.main", null));
        // With empty preferences, MainActivity starts RegistrationIntentService on creation.
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        main.findViewById(R.id.btn_essaie_gratuit).performClick();
        assertEquals(SongActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.btn_acheter_tiona).performClick();
        assertEquals(BuyStep1Activity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.btn_tiona_note).performClick();
        assertEquals(InfosActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.btn_voter_application).performClick();
        // The rate button opens a market: data URI for this package.
        assertEquals("market://details?id=mg.rajaonah.toky.tionanote", next().getDataString());
        // With payement_status at expectations, the buy button opens the waiting screen instead of
        // the first purchase step. The value is read at click time, since main was built earlier.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("payement_status", "expectations").commit();
        main.findViewById(R.id.btn_acheter_tiona).performClick();
        assertEquals(ExpectationsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAMarketApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=mg.rajaonah.toky.tionanote"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, resolveInfo("com.example.browser"));
        // Only the web store URL resolves, and checkActivities(true) makes starting an unresolved
        // intent throw ActivityNotFoundException. The market intent therefore fails, and the
        // button falls back to the web URL.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.btn_voter_application).performClick();
        assertEquals(web.getDataString(), next().getDataString());
    }

    @Test
    public void shareLeavesOutTheListedApps() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Two apps answer plain-text sends, and the first is a package the share code leaves out.
        // The chooser therefore targets the other app and offers no extra initial intents.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, resolveInfo("com.facebook.katana"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, resolveInfo("com.example.notes"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_partager).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.notes", target.getComponent().getPackageName());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void paidHidesBuyAndTrialAndShowsPlay() {
        // A paid status with a stored token makes MainActivity skip registration and swap the buy
        // and trial buttons for the play button.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("payement_status", "paid").putString("reg_token", "token").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_acheter_tiona).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_essaie_gratuit).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_play).getVisibility());
        main.findViewById(R.id.btn_play).performClick();
        assertEquals(SongActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void testActivityOpensAndAppContextIsTheApplication() {
        assertTrue(!Robolectric.buildActivity(TestActivity.class).setup().get().isFinishing());
        // AppContext.getInstance is the Robolectric application itself.
        assertSame(app, AppContext.getInstance());
    }

    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // For example, com.example.browser gives the activity com.example.browser.Main.
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}
