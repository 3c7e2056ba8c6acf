/*
 * Posts three kinds of notifications, each reported to a NotifyCallback as shown or skipped: a
 * randomly picked sticker resource fetched from the server (id 118), a reminder once the app has
 * not been entered for a day (id 119), and a collage of up to three recent camera pictures (id
 * 117). The sticker and collage checks first require a network. They then gather data in an
 * OmAsyncTask whose onPostExecute starts Picasso loads, and the notification is built in the load
 * callback. Every check stores its context in appContext, which the show and build methods read.
 * The reminder also needs a network and reports at once, while the collage reports onShown only
 * after every thumbnail load has ended.
 */
package com.bramerel.image.picture.layout.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.fw.basemodules.ad.notify.NotifyCallback;
import com.fw.basemodules.utils.OmAsyncTask;
import com.bramerel.image.picture.layout.R;
import com.bramerel.image.picture.layout.activity.CollageProcessActivity;
import com.bramerel.image.picture.layout.activity.NewMainActivity;
import com.bramerel.image.picture.layout.activity.StoreResourceDetailActivity;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;
import com.bramerel.image.picture.layout.api.RetrofitClient;
import com.bramerel.image.picture.layout.api.response.Resource;
import com.bramerel.image.picture.layout.api.response.ResourceListResponse;
import com.bramerel.image.picture.layout.db.StickerRepository;
import com.bramerel.image.picture.layout.resource.model.ResourceRecord;
import com.bramerel.image.picture.layout.helper.NetworkUtils;
import com.bramerel.image.picture.layout.helper.SharedPrefs;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Response;

public class NotificationHelper
{
    /**
     * Set by every entry method and read by the show methods, so those must run after one of the
     * checks on this instance.
     */
    private Context appContext;
    /**
     * resultCallback serves the collage flow and adCallback the sticker flow;
     * checkAwakeNotification uses its argument directly.
     */
    NotifyCallback resultCallback;
    NotifyCallback adCallback;

    /**
     * Thumbnails for the current collage, appended by the Picasso callbacks.
     */
    private List<Bitmap> collageBitmaps = new ArrayList<>();
    /** Picasso holds its targets weakly: the ones loading are kept here so they are not collected first. */
    private static Target stickerTarget;
    private static final List<Target> collageTargets = new ArrayList<>();


    public void startStickerCheck(Context context, NotifyCallback callback)
    {
        this.appContext = context;
        this.adCallback = callback;
        // Offline, the check ends with onSkipped and no task runs.
        if (!NetworkUtils.isNetworkAvailable(context))
        {
            this.adCallback.onSkipped();
            return;
        }
        new StickerDataTask().execute(new Void[0]);
    }

    public Boolean showStickerNotification(final Resource resource)
    {
        // Reuses the awake layout, with title, message naming the resource, and button text set
        // before the icon arrives.
        final RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.notify_layout_awake);
        views.setTextViewText(R.id.title, appContext.getString(R.string.notify_new_sticker_title));
        views.setTextViewText(R.id.msg,
                appContext.getString(R.string.notify_new_sticker_msg, resource.getName()));

        views.setTextViewText(R.id.button, appContext.getString(R.string.use));
        int notification_height = appContext.getResources().getDimensionPixelSize(
                R.dimen.margin_40);
        // The notification is built only inside onBitmapLoaded; a failed image posts nothing.
        Picasso.with(appContext).load(resource.getImageUrl()).resize(notification_height,
                notification_height).into(stickerTarget = new Target()
        {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom)
            {
                views.setImageViewBitmap(R.id.icon_big, bitmap);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
                builder.setSmallIcon(R.drawable.ic_notification_small);
                builder.setAutoCancel(true);
                Intent intent = StoreResourceDetailActivity.createIntent(appContext, resource.getId(), resource.getName(), "", "notification_bar");
                builder.setContentIntent(PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                builder.setDeleteIntent(NotificationIntents.createDeleteIntent(appContext, 118));
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                // Setting contentView after build makes the custom layout the collapsed view.
                notification.contentView = views;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    notification.priority = Notification.PRIORITY_MAX;
                }
                NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(118, notification);

                BehaviorTracker.trackNotification(appContext, "new_sticker", "notification_bar_show");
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

        // Always returns false; the outcome reaches the caller through the callback instead.
        return false;
    }

    private class StickerDataTask extends OmAsyncTask<Void, Void, Resource>
    {
        @Override
        protected Resource doInBackground(Void... params)
        {
            try
            {
                List<ResourceRecord> packages = StickerRepository.getInstance(appContext).getAvailablePackages();
                String ids = "";
                // Joins the raw ids with commas, e.g. ids 3 and 7 give "3,7"; with no packages an
                // empty string is sent.
                if (packages != null && packages.size() > 0)
                {
                    int len = packages.size();
                    ids = ids + packages.get(0).getRawId();
                    for (int i = 1; i < len; i++)
                    {
                        ids = ids + "," + packages.get(i).getRawId();
                    }
                }
                Response<ResourceListResponse> response = RetrofitClient.getApiService().getAllPasterCategory(ids).execute();
                ResourceListResponse resourcelistResponse = response != null ? response.body() : null;
                // A null response body, a null or empty list and an IOException all fall through
                // to return null.
                if (resourcelistResponse != null)
                {
                    final List<Resource> list = resourcelistResponse.getData();
                    if (list != null && !list.isEmpty())
                    {
                        Random random = new Random();
                        // One resource from the list is picked at random.
                        return list.get(random.nextInt(list.size()));
                    }
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Resource resource)
        {
            if (resource == null)
            {
                // A missing resource, from a failed request or an empty list, is reported as
                // skipped.
                adCallback.onSkipped();
            } else
            {
                showStickerNotification(resource);
                // onShown is reported as soon as the image load starts, before the notification is
                // actually posted.
                adCallback.onShown();
            }
        }
    }


    public void checkAwakeNotification(Context context, NotifyCallback callback)
    {
        this.appContext = context;
        if (!NetworkUtils.isNetworkAvailable(context))
        {
            callback.onSkipped();
            return;
        }
        long lastEnterTime = SharedPrefs.getLong(context, "last_enter_app_time");
        long now = System.currentTimeMillis();
        // Skipped when no entry time was recorded (0) or the app was entered under 24 hours
        // (86,400,000 ms) ago; entered 30 hours ago, the reminder is shown.
        if (now - lastEnterTime < 1 * 24 * 60 * 60 * 1000 || lastEnterTime == 0)
        {
            callback.onSkipped();
            return;
        }
        showAwakeNotification(context);
        callback.onShown();
    }

    public Boolean showAwakeNotification(Context context)
    {
        // Package name and NotificationManager come from appContext while the intents use context,
        // so appContext must already be set, as checkAwakeNotification does.
        final RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.notify_layout_awake);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setAutoCancel(true);
        Intent intent = NewMainActivity.createIntent(context, "notification_bar");
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setDeleteIntent(NotificationIntents.createDeleteIntent(context, 119));
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.contentView = views;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            notification.priority = Notification.PRIORITY_MAX;
        }
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(119, notification);

        BehaviorTracker.trackNotification(context, "awake", "notification_bar_show");
        return false;
    }


    public void startCollageCheck(Context context, NotifyCallback resultCallback)
    {
        this.appContext = context;
        this.resultCallback = resultCallback;
        if (!NetworkUtils.isNetworkAvailable(context))
        {
            this.resultCallback.onSkipped();
            return;
        }
        new RecentPicturesTask().execute(new Void[0]);
    }

    private class RecentPicturesTask extends OmAsyncTask<Void, Void, ArrayList<String>>
    {
        /**
         * Newest DATE_ADDED among the matches, kept so onPostExecute can store it.
         */
        private Long lastDateAdded = 0L;

        @Override
        protected ArrayList<String> doInBackground(Void... params)
        {
            long prev = SharedPrefs.getLong(appContext, "notify_last_picture_time");
            // Holds all five selection arguments in placeholder order: three MIME types, the last
            // stored time and a DCIM path prefix.
            String mMimeType[] = {
                    "image/jpeg",
                    "image/png",
                    "image/jpg",
                    String.valueOf(prev),
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "%"
            };
            // Matches jpeg, png or jpg images added after the stored time whose file path starts
            // with the DCIM directory.
            String query = "(" + MediaStore.Images.Media.MIME_TYPE + "=? or " +
                    MediaStore.Images.Media.MIME_TYPE + "=? or " +
                    MediaStore.Images.Media.MIME_TYPE + "=? ) " +
                    "and " + MediaStore.Images.Media.DATE_ADDED + " > ?" + " and " + MediaStore.Images.Media.DATA + " like ?";
            ContentResolver cr = appContext.getContentResolver();
            // Sorted newest first, so the first row carries the newest DATE_ADDED.
            Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, query, mMimeType, MediaStore.Images.Media.DATE_ADDED + " DESC");
            ArrayList<String> imageList = new ArrayList<String>();
            if (c != null)
            {
                while (c.moveToNext())
                {
                    String res = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    // Taken from the first row even if that file no longer exists.
                    if (lastDateAdded == 0)
                    {
                        lastDateAdded = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                    }
                    // Stops once 9 existing files are collected; rows whose file is gone are
                    // skipped without counting.
                    if (imageList.size() >= 9)
                    {
                        break;
                    }
                    if (new File(res).exists())
                    {
                        imageList.add(res);
                    }
                }
                c.close();

                // An empty list comes back when nothing matches; null only when the query gives no
                // cursor.
                return imageList;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> paths)
        {
            // A collage needs at least two pictures; otherwise the check is skipped and the stored
            // time stays put, so the same pictures are considered again next time.
            if (paths != null && paths.size() > 1)
            {
                showCollageNotification(appContext, paths);
                if (lastDateAdded > 0)
                {
                    // Advancing the stored time keeps pictures offered now out of later checks.
                    SharedPrefs.putLong(appContext, "notify_last_picture_time", lastDateAdded);
                }
            } else
            {
                resultCallback.onSkipped();
            }
        }
    }

    private void showCollageNotification(final Context context, final ArrayList<String> paths)
    {
        final RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.notify_layout_collage);
        views.setTextViewText(R.id.title,
                Html.fromHtml(context.getString(R.string.notify_collage_title, String.valueOf(paths.size()))));
        int notification_height = appContext.getResources().getDimensionPixelSize(
                R.dimen.margin_40);
        // Both lists are emptied so this collage starts with no bitmaps or targets.
        collageBitmaps.clear();
        collageTargets.clear();

        int maxCount;
        // At most three thumbnails load, one per icon slot; e.g. 9 paths load only the first 3.
        if (paths.size() > 2)
        {
            maxCount = 3;
        } else
        {
            maxCount = paths.size();
        }
        for (int i = 0; i < maxCount; i++)
        {
            final int expected = maxCount;
            Target picassoTarget = new Target()
            {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
                {
                    // Bitmaps are added in the order they finish loading, not in path order; a
                    // failed load adds null.
                    collageBitmaps.add(bitmap);
                    // The notification and onShown happen when every expected load has ended.
                    if (collageBitmaps.size() == expected)
                    {
                        buildCollageNotification(context, views, collageBitmaps, paths);
                        resultCallback.onShown();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable drawable)
                {
                    // Its icon slot stays empty; buildCollageNotification skips null bitmaps.
                    onBitmapLoaded(null, null);
                }

                @Override
                public void onPrepareLoad(Drawable drawable)
                {

                }
            };
            // Added before the load starts so the target stays reachable while Picasso holds it
            // weakly.
            collageTargets.add(picassoTarget);
            // centerCrop fills the square icon without stretching.
            Picasso.with(context).load(new File(paths.get(i))).resize(notification_height,
                    notification_height).centerCrop().into(picassoTarget);
        }
    }


    private void buildCollageNotification(Context context, RemoteViews views, List<Bitmap> bitmaps, ArrayList<String> paths)
    {
        // Slots fill in the order loads ended; the third is used only when three loads were
        // expected.
        if (bitmaps.size() > 0 && bitmaps.get(0) != null) views.setImageViewBitmap(R.id.icon_1, bitmaps.get(0));
        if (bitmaps.size() > 1 && bitmaps.get(1) != null) views.setImageViewBitmap(R.id.icon_2, bitmaps.get(1));
        if (bitmaps.size() == 3 && bitmaps.get(2) != null) views.setImageViewBitmap(R.id.icon_3, bitmaps.get(2));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setAutoCancel(true);


        // The activity receives every collected path, up to 9, not only the thumbnails shown.
        Intent intent = CollageProcessActivity.createIntent(context, paths, "notification_bar");
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setDeleteIntent(NotificationIntents.createDeleteIntent(context, 117));

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.contentView = views;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // From API 16 the same layout also serves as the expanded view.
            notification.bigContentView = views;
            notification.priority = Notification.PRIORITY_MAX;
        }
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 117 matches the delete intent, and a later collage replaces this one.
        notificationManager.notify(117, notification);

        BehaviorTracker.trackNotification(context, "collage", "notification_bar_show");
    }
}
