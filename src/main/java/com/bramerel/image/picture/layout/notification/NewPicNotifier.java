/*
 * Loads the image at the given path, scaled to a square of the margin_40 size, and once Picasso
 * delivers the bitmap posts a notification with it as the large icon that opens
 * ImageDisplayActivity, then records a tracking event. The method returns true at once, before the
 * load ends, and a failed load posts nothing.
 */
package com.bramerel.image.picture.layout.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.NotificationCompat;

import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.activity.ImageDisplayActivity;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class NewPicNotifier
{
    /** Picasso holds its target weakly: the one loading is kept here so it is not collected first. */
    private static Target loading;


    public static Boolean showNewPicNotification(final Context context, final String path)
    {
        int notification_height = context.getResources().getDimensionPixelSize(
                R.dimen.margin_40);
        // Assigning a new target replaces the previously held one, so only the latest load is kept
        // reachable.
        Picasso.with(context).load(new File(path)).resize(notification_height, notification_height).into(loading = new Target()
        {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom)
            {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.drawable.ic_notification_small);
                builder.setLargeIcon(bitmap);
                builder.setAutoCancel(true);
                builder.setContentTitle(context.getString(R.string.notify_new_pic_title));
                builder.setContentText(context.getString(R.string.notify_new_pic_msg));

                Intent intent = ImageDisplayActivity.createNotifyIntent(context, path, "notification_bar");
                // With request code 0 and FLAG_UPDATE_CURRENT, a matching earlier pending intent
                // is reused with this path's extras.
                builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

                // Id 115 serves both the delete intent and notify, so a newer picture replaces the
                // shown notification instead of adding another.
                builder.setDeleteIntent(NotificationIntents.createDeleteIntent(context, 115));
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                // The priority field exists only from API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    notification.priority = Notification.PRIORITY_MAX;
                }
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(115, notification);

                BehaviorTracker.trackNotification(context, "new_pic", "notification_bar_show");
            }

            @Override
            public void onBitmapFailed(Drawable drawable)
            {

            }

            @Override
            public void onPrepareLoad(Drawable drawable)
            {

            }
        });
        return true;
    }
}
