/*
 * Turns a Firebase data message into a local notification. It reads the title, message, action and
 * up to eight emoji code fields from the payload, chooses a small icon by action, and builds an
 * intent that opens MainActivity with that action. A purchase-screen promo is dropped when App
 * reports a purchase. On Android O and later it registers a high-importance channel before
 * posting. The whole body is wrapped in a catch-all, so any failure silently drops the message.
 */
package com.tallavia.Thermometer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        // Anything thrown below, including a malformed hex emoji, is swallowed and no notification
        // is posted.
        try {
            // Each key is read from the data payload, and a missing key yields null, which later
            // steps treat as no action or no emoji.
            String title = remoteMessage.getData().getOrDefault("title", null);
            String message = remoteMessage.getData().getOrDefault("message", null);
            String action = remoteMessage.getData().getOrDefault("action", null);
            String[] emojis = {
                    remoteMessage.getData().getOrDefault("emoji", null),
                    remoteMessage.getData().getOrDefault("emoji_title_last_1", null),
                    remoteMessage.getData().getOrDefault("emoji_title_last_2", null),
                    remoteMessage.getData().getOrDefault("emoji_title_first_0", null),
                    remoteMessage.getData().getOrDefault("emoji_title_first_1", null),
                    remoteMessage.getData().getOrDefault("emoji_title_first_2", null),
                    remoteMessage.getData().getOrDefault("emoji_message_first_0", null),
                    remoteMessage.getData().getOrDefault("emoji_message_first_1", null),
            };

            // This check runs before any notification work, so a user who already purchased never
            // sees the purchase promo.
            if (action != null && action.equals("PurchaseActivity") && App.isPurchased()) {
                return;
            }

            final int smallIconResource;

            // Only "PurchaseActivity" and "update" get their own icons; any other action, or none,
            // falls back to the thermostat icon.
            if (action != null) {
                if (action.equals("PurchaseActivity")) {
                    smallIconResource = R.drawable.ic_baseline_card_giftcard_24;
                } else if (action.equals("update")) {
                    smallIconResource = R.drawable.ic_system_update_white_24dp;
                } else {
                    smallIconResource = R.drawable.ic_baseline_thermostat_24;
                }
            } else {
                smallIconResource = R.drawable.ic_baseline_thermostat_24;
            }

            // Emoji fields carry hex code points ("0x..."); anything else becomes empty text.
            for (int i = 0; i < 8; i++) {
                // The prefix test is case-sensitive, so "0X1F600" becomes empty text while
                // "0x1F600" is decoded.
                if (emojis[i] != null && emojis[i].matches("0x.*")) {
                    // Integer.decode parses the hex, and Character.toChars returns a surrogate
                    // pair for code points above 0xFFFF, so "0x1F600" becomes a two-char string; a
                    // non-hex tail such as "0xZZ" throws and aborts the whole message.
                    emojis[i] = new String(Character.toChars((Integer.decode(emojis[i]))));
                } else {
                    emojis[i] = "";
                }
            }

            final Intent intent = new Intent(this, MainActivity.class);
            // MainActivity receives the payload's action directly, and the "from" extra marks the
            // launch as a notification tap.
            intent.setAction(action);
            intent.putExtra("from", "notification");
            // CLEAR_TASK with NEW_TASK discards any existing task, so tapping always starts
            // MainActivity fresh.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // With request code 0, CANCEL_CURRENT replaces any earlier pending intent, so only the
            // newest action and extras are delivered; Android 12 and later require a mutability
            // flag, hence IMMUTABLE there.
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);

            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_notification");
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            notificationBuilder.setVibrate(new long[]{0, 200, 100, 200});
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setColor(Color.RED);
            notificationBuilder.setSmallIcon(smallIconResource);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            // Title order is emoji fields 3, 4, 5, then the title, then fields 0, 1, 2; the
            // message gets fields 6 and 7 before it.
            notificationBuilder.setContentTitle(emojis[3] + emojis[4] + emojis[5] + title + emojis[0] + emojis[1] + emojis[2]);
            notificationBuilder.setContentText(emojis[6] + emojis[7] + message);
            notificationBuilder.setContentIntent(pendingIntent);

            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel id matches the one given to the builder; without a registered channel, O
            // and later do not show the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence notificationName = getString(R.string.notification);
                String channelID = "channel_notification";
                NotificationChannel notificationChannel = new NotificationChannel(channelID, notificationName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setShowBadge(true);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Id 0 is fixed, so each new push replaces the one still shown.
            notificationManager.notify(0, notificationBuilder.build());
            App.logEvent("notification", "action", "receive");
        
        } catch (Throwable ignored) {}
    }
}
