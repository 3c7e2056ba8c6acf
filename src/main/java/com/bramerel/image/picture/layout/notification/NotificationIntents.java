/*
 * Builds the pending intent that a notification fires when dismissed, as a broadcast limited to
 * this app's own package.
 */
package com.bramerel.image.picture.layout.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Intents of the app's notifications.
 */
public class NotificationIntents {

    /**
     * Broadcast when the notification with this id is swiped away.
     */
    public static PendingIntent createDeleteIntent(Context context, int notificationId) {
        Intent intent = new Intent(context.getPackageName() + ".NOTIFICATION_DELETED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("notification_id", notificationId);
        // The notification id doubles as the request code, so each notification gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of one with the same id.
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
