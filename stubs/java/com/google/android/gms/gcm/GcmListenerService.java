/*
 * Stand-in for Google Play services' GcmListenerService, which is not served and whose push
 * service is not rebuilt. Nothing sends a message by itself: a message delivered to this service
 * (an intent whose extras are the data, with the sender under "from") is handed to
 * onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/** Receives the push messages sent to this application. */
public abstract class GcmListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && intent.getExtras() != null) {
            final Bundle data = new Bundle(intent.getExtras());
            final String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
