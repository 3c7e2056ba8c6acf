/*
 * Each handled intent reports "active" through StatsReporter at most once every ten minutes and
 * tracks reach with UsageTracker. It also calls reportReferrer with a null referrer every time.
 * The throttle timestamp is kept in the "mhp" preferences.
 */
package com.bramerel.image.picture.layout.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fw.basemodules.utils.PackageUtils;
import com.bramerel.image.picture.layout.analytics.StatsReporter;
import com.bramerel.image.picture.layout.analytics.UsageTracker;

public class SyncService extends IntentService {
    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        uploadOnlineLogIfDue(this);
        UsageTracker.getInstance(getApplicationContext()).trackReach();
    }


    public static void uploadOnlineLogIfDue(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mhp", Context.MODE_PRIVATE);
        long last_time = sharedPreferences.getLong("ONLINE_LOG_LAST_TIME", 0);
        // 10 * 60 * 1000 is 600,000 ms; a missing timestamp reads as 0, so the first call always
        // passes.
        if (System.currentTimeMillis() - last_time > 10 * 60 * 1000) {
            // The timestamp is saved before the task runs, so a failed report still waits out the
            // ten minutes.
            sharedPreferences.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();

            PackageUtils.runTask(context, new PackageUtils.Callback() {
                @Override
                public void call() {
                    StatsReporter.reportActive(context);
                }
            });
        }
        // Runs on every call, outside the ten-minute throttle.
        StatsReporter.reportReferrer(context, null);
    }
}
