/*
 * Receives GCM messages and turns them into notifications. The data keys for message, title and
 * type are not fixed: they are read from the preferences p_params1, p_params2 and p_params3. Topic
 * messages are always shown. Direct messages are shown only for the validated_payment and
 * user_notification types, and a validated payment also marks payement_status as paid before the
 * fixed welcome text is shown. Any other direct type is ignored without a notification.
 */
package mg.rajaonah.toky.tionanote.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;

import mg.rajaonah.toky.tionanote.MessageActivity;
import mg.rajaonah.toky.tionanote.R;
import mg.rajaonah.toky.tionanote.SongActivity;

/**
 * Class pour la reception des
 * messages GCM
 */
public class MyGcmListenerService extends GcmListenerService {

    /**
     * Utilisé pour envoyer la notification
     * à l'utilisateur
     * @param title le titre de la notification
     * @param message le message à afficher
     * @param type le type de notification
     */
    private void showNotification(String title, String message, String type) {
        // Affichage de la notification
        Intent newIntent;

        // Tapping a validated_payment notification opens SongActivity without extras. Every other
        // type opens MessageActivity with the title and message.
        if (type.equals("validated_payment"))
            newIntent = new Intent(this, SongActivity.class);
        else {
            newIntent = new Intent(this, MessageActivity.class);
            newIntent.putExtra("EXTRA_TITLE", title);
            newIntent.putExtra("EXTRA_MESSAGE", message);
        }

        // CLEAR_TOP reuses an existing instance of the target activity and removes the activities
        // stacked above it.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code is always 0, so FLAG_UPDATE_CURRENT replaces the extras of the previous
        // pending intent. FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0, newIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title).setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is always 0, so each new notification replaces the one before it.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public final void onMessageReceived(String from, Bundle data) {
        // Reception du Message
        String message, title, type;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The three keys must be stored before messages arrive; they tell this service where in
        // the bundle to find each field.
        String messageKey = sharedPreferences.getString("p_params1", null);
        String titleKey = sharedPreferences.getString("p_params2", null);
        String typeKey = sharedPreferences.getString("p_params3", null);
        message = data.getString(messageKey);
        title = data.getString(titleKey);
        type = data.getString(typeKey);

        // A message missing any of the three fields is dropped without a notification.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(title) || TextUtils.isEmpty(type))
            return;

        // Si c'est un message envoyé au topic
        if(from.startsWith("/topics/foo-bar")) {
            // A topic message whose type is validated_payment opens SongActivity but does not set
            // payement_status, because only the direct branch writes it.
            showNotification(title, message, type);

        } else if (type.equals("validated_payment")) {

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("payement_status", "paid");
            editor.commit();
            // The sender's text is replaced by a fixed welcome message for payment validation.
            message = "Bienvenue sur Fihirana Note, \n votre paiement a été accepté";
            title = "Validation du paiement";
            showNotification(title, message, type);

        } else if (type.equals("user_notification")) {
            showNotification(title, message, type);
        }
    }
}
