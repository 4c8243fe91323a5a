/*
 * Fetches a GCM registration token on the IntentService worker thread and subscribes it to each
 * topic. On success it stores the token as reg_token. Every run ends with a local
 * "registrationComplete" broadcast.
 */
package mg.rajaonah.toky.tionanote.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import mg.rajaonah.toky.tionanote.R;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    /**
     * Each entry is subscribed as "/topics/" + name, and MyGcmListenerService recognises messages
     * from this topic by that same prefix.
     */
    private static final String[] topics = {"foo-bar"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token;

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks, which is acceptable here because onHandleIntent runs off the main
            // thread.
            token = instanceID.getToken(getString(R.string.gcmDefaultSenderId), "GCM", null);

            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            for(String topic : topics)
                pubSub.subscribe(token, "/topics/" + topic, null);

            // reg_token is written only after every topic subscription succeeds, so a failed
            // subscription leaves any earlier value in place.
            sharedPreferences.edit().putString("reg_token", token).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // On failure reg_token is left as it was and only sentTokenToServer is reset.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        // The broadcast is sent whether or not registration succeeded, so listeners must read
        // reg_token to learn the outcome.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
