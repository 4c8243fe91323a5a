/*
 * Stand-in for Google Play services' GcmPubSub, which is not served and whose push service is not
 * rebuilt. It records each token's topic subscriptions in the preferences "gcm_pubsub".
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** Subscribes a token to topics. */
public final class GcmPubSub {

    private final SharedPreferences store;

    private GcmPubSub(final Context context) {
        store = context.getSharedPreferences("gcm_pubsub", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(final Context context) {
        return new GcmPubSub(context.getApplicationContext());
    }

    public void subscribe(final String token, final String topic, final Bundle extras)
            throws IOException {
        if (token == null || topic == null || !topic.startsWith("/topics/")) {
            throw new IOException("INVALID_PARAMETERS");
        }
        final Set<String> topics = new HashSet<>(store.getStringSet(token, new HashSet<String>()));
        topics.add(topic);
        // Only stores the topic locally, unlike Google Play services, whose subscribe registers it
        // with the GCM server.
        store.edit().putStringSet(token, topics).commit();
    }
}
