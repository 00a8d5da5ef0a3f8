/*
 * Receives Firebase Cloud Messaging events. When a message carries a notification part, its body
 * is shown as a system notification that opens HomeScreen. Each new registration token is saved
 * under "PUSH_NOTIFICATION_TOKEN" through StorageService.getInstance(), which requires
 * StorageService.injectContext to have run in this process.
 */
package com.dalroza.enterprise.client.services.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.home.HomeScreen;
import com.dalroza.enterprise.client.services.StorageService;

public class RPSFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "RPSFirebaseMessagingService";
    /**
     * The builder and the channel created for Android O and later must use the same id, or the
     * notification is not shown there.
     */
    private static final String CHANNEL_ID = "RPS_MESSAGES";

    /**
     * Messages without a notification part, such as data-only ones, produce nothing here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Show the received message.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called by the messaging library with each new token: stored for the next sign-in.
     */
    @Override
    public void onNewToken(String token) {
        // Throws IllegalStateException if injectContext has not been called yet.
        StorageService.getInstance().putString("PUSH_NOTIFICATION_TOKEN", token);
    }
    /**
     * Create and show a simple notification containing the received FCM message.
     *
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, HomeScreen.class);
        // CLEAR_TOP removes any activities above an existing HomeScreen instead of stacking a
        // second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once; Android 12 and later also ask for
        // FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Firebase Push Notification")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not duplicate it, so running this on every
        // message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notificationChannelName), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id 0 makes each new message replace the previous notification rather than add
        // another one.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
