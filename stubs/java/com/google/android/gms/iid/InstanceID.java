/*
 * Stand-in for Google Play services' InstanceID, which is not served and whose push service is
 * not rebuilt. It hands out a token of its own, kept for the application until it is deleted.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/** Gives this application's instance a token for a sender. */
public final class InstanceID {

    private final SharedPreferences store;

    private InstanceID(final Context context) {
        store = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(final Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /** @return the token of this instance for the sender and scope, made on the first call. */
    public String getToken(final String authorizedEntity, final String scope, final Bundle extras)
            throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        final String key = authorizedEntity + "|" + scope;
        String token = store.getString(key, null);
        if (token == null) {
            // A random UUID kept locally, unlike Google Play services, which obtains the token
            // from its servers.
            token = UUID.randomUUID().toString();
            store.edit().putString(key, token).commit();
        }
        return token;
    }
}
