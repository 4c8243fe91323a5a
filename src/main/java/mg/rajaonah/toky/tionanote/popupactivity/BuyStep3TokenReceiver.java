/*
 * Broadcast receiver that decides, when it fires, whether BuyStep3Activity still needs a
 * registration token. It checks the reg_token preference that RegistrationIntentService writes
 * only on success.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * {@link BroadcastReceiver} pour verifier
 * l'obtention du reg_token
 */
final class BuyStep3TokenReceiver extends BroadcastReceiver {

    private BuyStep3Activity activity;

    BuyStep3TokenReceiver(BuyStep3Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String token = sharedPreferences.getString("reg_token", "");
        // An empty or absent token asks the activity to register again. A stored token just
        // switches the loading state on.
        if (TextUtils.isEmpty(token))
            activity.registerToken();
        else
            activity.showLoading(true);
    }
}
