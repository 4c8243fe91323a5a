/*
 * Stand-in for Google Play services' InstanceIDListenerService, which is not served: a plain
 * service that nothing calls, since the stand-in tokens are never refreshed.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Told when this instance's tokens must be refreshed. */
public class InstanceIDListenerService extends Service {

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
