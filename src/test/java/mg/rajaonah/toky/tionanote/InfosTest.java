/*
 * Robolectric tests of InfosActivity: its three tabs (authors pager, description pager and help
 * view), back navigation through the authors pager, and the contact buttons on the first author
 * page. setUp makes the device look able to call, with telephony and a ready SIM, and each toast
 * test undoes one of those before clicking the call button. Helpers find a pager page through its
 * fragment tag and capture the intent a click starts.
 */
package mg.rajaonah.toky.tionanote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfosTest {

    private Application app;
    private InfosActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both the feature and the SIM state must be set for the call button to start an intent
        // rather than show a toast, as the two toast tests show.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        activity = Robolectric.buildActivity(InfosActivity.class).setup().get();
    }

    @Test
    public void tabsShowTheirPartAndBackStepsThePagerThenLeaves() {
        ViewPager authors = activity.findViewById(R.id.pager);
        ViewPager description = activity.findViewById(R.id.pager_description);
        View help = activity.findViewById(R.id.help_id);
        assertEquals(View.VISIBLE, authors.getVisibility());
        assertEquals("Alex Martin", text(page(R.id.pager, 0), R.id.tv_nom));
        assertEquals("Développeur", text(page(R.id.pager, 0), R.id.tv_poste));

        activity.findViewById(R.id.tv_description_tab).performClick();
        // Runs the tasks posted to the main looper, so the first description page exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(View.GONE, authors.getVisibility());
        assertEquals(activity.getString(R.string.dtiona_note_descrption1),
                text(page(R.id.pager_description, 0), R.id.tv_description));

        activity.findViewById(R.id.btn_tab2).performClick();
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(View.GONE, description.getVisibility());

        activity.findViewById(R.id.tv_auteur_tab).performClick();
        assertEquals(View.VISIBLE, authors.getVisibility());
        assertEquals(View.GONE, help.getVisibility());

        authors.setCurrentItem(2);
        // Back moves the authors pager one page left while it is past the first page, e.g. from 2
        // to 1, and finishes the activity only on page 0.
        activity.onBackPressed();
        assertEquals(1, authors.getCurrentItem());
        assertFalse(activity.isFinishing());
        authors.setCurrentItem(0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactButtonsStartTheirIntents() {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "mail.app";
        info.activityInfo.name = "mail.app.Compose";
        // Registers an app for the mailto send intent, so the mail button has an activity to
        // resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, info);

        assertEquals("tel:+261000000001", click(R.id.btn_tel_infos, Intent.ACTION_CALL).getDataString());
        // The SMS intent carries the number as an "address" extra with an SMS type, not as data.
        Intent sms = click(R.id.btn_sms_infos, Intent.ACTION_VIEW);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("+261000000001", sms.getStringExtra("address"));
        assertEquals("https://social.example/alex.martin",
                click(R.id.btn_fb_infos, Intent.ACTION_VIEW).getDataString());
        assertEquals("alex.martin@mail.example",
                click(R.id.btn_mail_infos, Intent.ACTION_SENDTO).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void callWithoutTelephonyShowsAToast() {
        // Turning only the feature off, with the SIM still ready, is enough for the call button to
        // show a toast and start nothing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        page(R.id.pager, 0).findViewById(R.id.btn_tel_infos).performClick();
        assertEquals("Votre device ne peut pas effetuer des appels", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callWithoutSimShowsAToast() {
        // With telephony present but no SIM, the call button shows a different toast and again
        // starts nothing.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        page(R.id.pager, 0).findViewById(R.id.btn_tel_infos).performClick();
        assertEquals("Insérer votre carte SIM", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". A page not
     * yet created gives a null fragment, and this throws NullPointerException.
     */
    private View page(int pagerId, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
    }

    private Intent click(int buttonId, String action) {
        // Every contact button is looked up on the first authors page.
        page(R.id.pager, 0).findViewById(buttonId).performClick();
        // Takes the intent off the shadow's queue, so each click is checked against its own
        // intent. If nothing was started, the next line throws NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
