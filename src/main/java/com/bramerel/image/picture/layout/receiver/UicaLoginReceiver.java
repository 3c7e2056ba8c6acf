/*
 * Each alarm broadcast takes a partial wake lock and works on a background thread. There it
 * uploads user info through UicaReceiver, resets the shared "catms" counter to zero, cancels its
 * own repeating alarm and releases the lock. scheduleAlarm starts a fifteen-minute repeat that
 * fires first at once, and stamps lastRunTime.
 */
package com.bramerel.image.picture.layout.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class UicaLoginReceiver extends BroadcastReceiver {
    public static long lastRunTime = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        if (wakeLock == null) {
            return;
        }
        // lastRunTime is set only by scheduleAlarm, so this drops broadcasts that arrive within
        // 60000 ms of scheduling. For example, the immediate first firing does no work, while the
        // firing fifteen minutes later runs.
        if(System.currentTimeMillis() - lastRunTime < 60000) return;

        wakeLock.acquire();
        new Thread(new Runnable() {
            @Override
            public void run() {
                UicaReceiver.uploadUserInfo(context);
                UicaReceiver.setCatmsCount(context, 0);
                cancelAlarm(context);
                wakeLock.release();
            }
        }).start();
    }

    public void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, UicaLoginReceiver.class);
        intent.putExtra("is_set_alarm", true);

        // cancelAlarm builds the same component intent without the extra; extras are ignored when
        // intents are matched, so its PendingIntent with request code 0 refers to this one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        lastRunTime = System.currentTimeMillis();
    }

    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, UicaLoginReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
