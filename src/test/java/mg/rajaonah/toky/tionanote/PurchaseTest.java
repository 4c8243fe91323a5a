/*
 * Robolectric tests of the purchase flow: the terms step, the BuyStep3Activity form posting to a
 * local PaymentServer stub, the waiting screen, and the connection dialog shown when the server or
 * network cannot be reached. setUp starts the stub and stores its URL under params1, which the
 * form's request uses, and tearDown stops it after each test. The request answers on a background
 * thread, so the tests poll with await, idling the main looper so that results posted back to it
 * get handled.
 */
package mg.rajaonah.toky.tionanote;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import mg.rajaonah.toky.tionanote.popupactivity.*;
import stubs.PaymentServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = PaymentServer.start();
        // The no-answer test overwrites params1 to point at a port where nothing listens.
        prefs.edit().putString("params1", server.getUrl()).putString("reg_token", "token-1").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Idles the main looper until done (the tasks run on a background thread). */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of 20 ms, about 10 seconds. On timeout it returns quietly and
        // leaves the failure to the caller's assertions.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling after each sleep runs whatever the background task posted to the main thread,
            // such as a toast or a startActivity.
            shadowOf(getMainLooper()).idle();
        }
    }

    private Intent awaitStarted() throws InterruptedException {
        // peek leaves the intent queued, so the next line can take it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private String started() {
        // Consumes the next started intent and throws NullPointerException if none was started.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private BuyStep3Activity submit(String name, String phone) {
        BuyStep3Activity activity = Robolectric.buildActivity(BuyStep3Activity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_buy_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_buy_phone)).setText(phone);
        // Only clicks; the response arrives later, so callers must wait with await.
        activity.findViewById(R.id.btn_buy_submit).performClick();
        return activity;
    }

    @Test
    public void termsRefusedThenAcceptedLeadToStep3() {
        BuyStep1Activity step1 = Robolectric.buildActivity(BuyStep1Activity.class).setup().get();
        // The terms checkbox starts unchecked, so proceeding shows a toast and starts nothing.
        // Clicking the box once checks it.
        step1.findViewById(R.id.btn_buy_proceed).performClick();
        assertEquals("Vous devez accepter les conditions pour continuer!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        step1.findViewById(R.id.cb_buy_terms).performClick();
        step1.findViewById(R.id.btn_buy_proceed).performClick();
        assertEquals(BuyStep2Activity.class.getName(), started());

        BuyStep2Activity step2 = Robolectric.buildActivity(BuyStep2Activity.class).setup().get();
        step2.findViewById(R.id.btn_buy_next).performClick();
        assertEquals(BuyStep3Activity.class.getName(), started());
    }

    @Test
    public void acceptedRequestAwaitsValidationWithTheOperator() throws Exception {
        BuyStep3Activity activity = submit("Rakoto", "034 12 345 67");
        Intent intent = awaitStarted();
        assertEquals(ExpectationsActivity.class.getName(), intent.getComponent().getClassName());
        // An accepted request sends the user to ExpectationsActivity and finishes the form.
        assertTrue(activity.isFinishing());

        // Passing the started intent gives the waiting screen the extras the form put in it. Its
        // text must mention the phone number and the operator.
        Activity expectations = Robolectric.buildActivity(ExpectationsActivity.class, intent).setup().get();
        String text = ((TextView) expectations.findViewById(R.id.tv_expectation_content)).getText().toString();
        assertTrue(text, text.contains("034 12 345 67") && text.contains("MVola"));
        // The form also records the expectations status that other tests use to change the buy
        // button and the drawer.
        assertEquals("expectations", prefs.getString("payement_status", null));
    }

    @Test
    public void incompleteRequestShowsTheServerMessage() throws Exception {
        // With an empty name, the test expects the server's message as the toast, the submit
        // button enabled again, and no screen started.
        BuyStep3Activity activity = submit("", "032 12 345 67");
        await(() -> "nom missing".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("nom missing", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btn_buy_submit).isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noAnswerIsRetriedThenTheDialogOpens() throws Exception {
        int port;
        // Binding port 0 asks the system for a free port. Closing the socket at once leaves
        // nothing listening there, so the request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        prefs.edit().putString("params1", "http://127.0.0.1:" + port + "/payment").commit();
        BuyStep3Activity activity = submit("Rakoto", "033 12 345 67");
        Intent intent = awaitStarted();
        assertEquals(ConnexionDialogActivty.class.getName(), intent.getComponent().getClassName());
        // The status line shows the retrying text, which shows the form retried before giving up
        // and opening the dialog.
        assertEquals(app.getString(R.string.buy_retrying),
                ((TextView) activity.findViewById(R.id.tv_buy_status)).getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineOpensTheDialog() throws Exception {
        // A null active network means offline, and the form then opens the dialog as soon as it is
        // created, without any submit.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BuyStep3Activity activity = Robolectric.buildActivity(BuyStep3Activity.class).setup().get();
        Intent intent = awaitStarted();
        assertEquals(ConnexionDialogActivty.class.getName(), intent.getComponent().getClassName());
        assertEquals("Erreur de connexion", intent.getStringExtra("title"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectionDialogOpensWifiSettingsOrCloses() {
        Intent intent = new Intent(app, ConnexionDialogActivty.class)
                .putExtra("title", "Erreur de connexion").putExtra("message", "Vérifiez");
        Activity dialog = Robolectric.buildActivity(ConnexionDialogActivty.class, intent).setup().get();
        assertEquals("Erreur de connexion", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("Vérifiez", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // The Wi-Fi button opens the system Wi-Fi settings and closes the dialog.
        dialog.findViewById(R.id.btn_dialog_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(dialog.isFinishing());

        // A second dialog is built because the first is already finishing. Closing it starts
        // nothing.
        Activity other = Robolectric.buildActivity(ConnexionDialogActivty.class, intent).setup().get();
        other.findViewById(R.id.btn_dialog_close).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
