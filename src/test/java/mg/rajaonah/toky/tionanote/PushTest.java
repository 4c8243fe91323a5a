/*
 * Robolectric tests of push messages. They cover RegistrationIntentService storing its token and
 * broadcasting completion, MyGcmListenerService turning each message type into a notification, and
 * MessageActivity showing a message. setUp stores the extra names under p_params1 to p_params3,
 * and deliver sends messages with extras under those same names. deliver then reads back the
 * intent inside the posted notification and clears all notifications, so each call sees only its
 * own.
 */
package mg.rajaonah.toky.tionanote;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import main.MainActivity;
import mg.rajaonah.toky.tionanote.service.*;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        prefs.edit().putString("p_params1", "message").putString("p_params2", "title").putString("p_params3", "type").commit();
    }

    /** @return the intent of the notification posted for the message, or null */
    private Intent deliver(String from, String type, String title) {
        Intent message = new Intent().putExtra("from", from).putExtra("message", "Salama")
                .putExtra("type", type).putExtra("title", title);
        // Creates the service and runs one start command with the message as its intent. The
        // notifications are read right after, with no looper idling.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Only the first posted notification is read, and the saved intent of its PendingIntent is
        // the screen it would open.
        Intent intent = posted.isEmpty() ? null : shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // Clearing here keeps one delivery's notification from being read by the next.
        notifications.cancelAll();
        return intent;
    }

    @Test
    public void registrationStoresTheTokenAndBroadcasts() throws Exception {
        // An array, so the anonymous receiver can increment a value the test reads.
        int[] heard = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0]++;
            }
        }, new IntentFilter("registrationComplete"));
        Robolectric.buildService(RegistrationIntentService.class, new Intent()).create().startCommand(0, 1);
        // Polls up to 250 rounds of 20 ms, about 5 seconds, idling the main looper so the local
        // broadcast gets delivered.
        for (int i = 0; i < 250 && heard[0] == 0; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, heard[0]);
        // The gcm_pubsub preferences keep a string set per token, and it must hold the subscribed
        // topic.
        assertTrue(app.getSharedPreferences("gcm_pubsub", 0).getStringSet(prefs.getString("reg_token", ""), null).contains("/topics/foo-bar"));
    }

    @Test
    public void eachMessageTypePostsItsNotification() {
        // Topic messages and user notifications both open MessageActivity. Only the user one is
        // checked for its title and message extras.
        Intent topic = deliver("/topics/foo-bar", "news", "Vaovao");
        assertEquals(MessageActivity.class.getName(), topic.getComponent().getClassName());
        Intent user = deliver("sender", "user_notification", "Hafatra");
        assertEquals(MessageActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("Hafatra", user.getStringExtra("EXTRA_TITLE"));
        assertEquals("Salama", user.getStringExtra("EXTRA_MESSAGE"));
        // A validated_payment message marks the app paid, and its notification opens the song
        // list.
        Intent paid = deliver("sender", "validated_payment", "Vaovao");
        assertEquals(SongActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("paid", prefs.getString("payement_status", null));
    }

    @Test
    public void incompleteMessageIsIgnored() {
        // With a null title, nothing is posted and the payment status stays unset.
        assertNull(deliver("sender", "validated_payment", null));
        assertNull(prefs.getString("payement_status", null));
    }

    @Test
    public void messageScreenShowsTheMessageAndGoesBackToMain() {
        Intent intent = new Intent(app, MessageActivity.class).putExtra("EXTRA_TITLE", "Vaovao")
                .putExtra("EXTRA_MESSAGE", "<b>Salama</b> tompoko");
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        assertEquals("Vaovao", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The message is read as HTML, so the tags are dropped and only the text remains.
        assertEquals("Salama tompoko", ((TextView) screen.findViewById(R.id.tv_message)).getText().toString());
        screen.findViewById(R.id.btn_message_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        MessageActivity other = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // The back key leads to MainActivity just like the back button.
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
