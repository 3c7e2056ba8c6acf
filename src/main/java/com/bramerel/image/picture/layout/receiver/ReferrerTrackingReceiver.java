/*
 * Handles the Play Store install-referrer broadcast once per process. It ignores other actions and
 * sets a static flag. For a non-empty referrer it reports it to StatsReporter after three seconds
 * on a new thread, backs it up in default shared preferences, and passes it to
 * AppsFlyerTracker.checkActiveUser. It then forwards the same intent to
 * MultipleInstallBroadcastReceiver and starts MgBSS on a pooled thread. The flag is the only state
 * shared between broadcasts, and it lasts only as long as the process.
 */
package com.bramerel.image.picture.layout.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.MultipleInstallBroadcastReceiver;
import com.fw.basemodules.ptoes.MgBSS;
import com.bramerel.image.picture.layout.analytics.AppsFlyerTracker;
import com.bramerel.image.picture.layout.analytics.StatsReporter;

import java.util.concurrent.Executors;

public class ReferrerTrackingReceiver extends BroadcastReceiver {
    /**
     * Set before the referrer is checked, so a first broadcast with an empty referrer still blocks
     * every later one in this process.
     */
    public static boolean referrerHandled = false;

    private Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        String broadcastAction = intent.getAction();
        if (!"com.android.vending.INSTALL_REFERRER".equals(broadcastAction)) {
            return;
        }
        Log.d("SC", "Broadcast:" + broadcastAction);

        if (referrerHandled) {
            return;
        }
        referrerHandled = true;

        String referrer = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(referrer)) {
            return;
        }

        final String finalReferrer = referrer;
        new Thread() {
            @Override
            public void run() {
                try {
                    // The report waits three seconds; an interrupt is only logged and the report
                    // still runs.
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                StatsReporter.reportReferrer(context, finalReferrer);
            }
        }.start();

        // apply() writes asynchronously, so the backup key may not yet be on disk when onReceive
        // returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("INSTALL_REFERRER_BACKUP", referrer).apply();
        AppsFlyerTracker.checkActiveUser(context, referrer, new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // Forward the broadcast to AppsFlyer's receiver.
        forwardToInstallReceiver(context, intent);
        runMgTask(context);
    }

    private void forwardToInstallReceiver(Context context, Intent intent) {
        try {
            MultipleInstallBroadcastReceiver multipleInstallBroadcastReceiver = new MultipleInstallBroadcastReceiver();
            // Any exception from the forwarded receiver is caught here, so it cannot abort the
            // rest of onReceive.
            multipleInstallBroadcastReceiver.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runMgTask(final Context context) {
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MgBSS.start(context);
            }
        });
    }
}
