/*
 * Gathers a device profile and posts it as one "user_info" event through UploadRequest. The
 * profile holds the SIM operator, default locale and raw UTC offset in whole hours. It also holds
 * the entry count of DCIM/Camera, installed flags for eight packages and the stored "catms" count.
 * onReceive runs the upload and resets the counter on a thread under a partial wake lock;
 * scheduleAlarm repeats the broadcast every two hours. The "catms" preference is shared with
 * UicaLoginReceiver and with callers of incrementCatmsCount, and is zeroed after each upload
 * attempt.
 */
package com.bramerel.image.picture.layout.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.fw.basemodules.utils.PackageUtils;
import com.bramerel.image.picture.layout.api.UploadRequest;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

import me.onemobile.json.JSONArray;
import me.onemobile.json.JSONException;
import me.onemobile.json.JSONObject;

public class UicaReceiver extends BroadcastReceiver {
    /**
     * Written only by scheduleAlarm, and separate from UicaLoginReceiver.lastRunTime; onReceive
     * uses it to skip broadcasts arriving less than a minute after scheduling.
     */
    public static long lastRunTime = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        if (wakeLock == null) {
            return;
        }
        // The alarm's first firing happens at scheduling time and falls inside this window, so the
        // first upload comes two hours later.
        if(System.currentTimeMillis() - lastRunTime < 60000) return;

        wakeLock.acquire();
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadUserInfo(context);
                // Runs after uploadUserInfo returns, including when that method caught a
                // JSONException, so counts gathered since the last attempt are dropped either way.
                setCatmsCount(context, 0);
                wakeLock.release();
            }
        }).start();
    }

    public void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, UicaReceiver.class);
        intent.putExtra("is_set_alarm", true);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // INTERVAL_HOUR * 2 is 7,200,000 ms; RTC_WAKEUP wakes the device, and the first trigger
        // time is now.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                AlarmManager.INTERVAL_HOUR * 2, pendingIntent);
        lastRunTime = System.currentTimeMillis();
    }

    /**
     * Wraps the profile as {"data":[{"ec":"user_info","ea":profile,"ts":seconds}]}; ts is epoch
     * seconds from integer division of the millisecond clock by 1000.
     */
    public static void uploadUserInfo(Context context) {
        try {
            JSONObject envinfo = new JSONObject();
            envinfo.put("ec", "user_info");
            envinfo.put("ea", buildUserInfo(context));
            envinfo.put("ts", System.currentTimeMillis()/1000);
            JSONArray envlist = new JSONArray();
            envlist.put(envinfo);

            JSONObject bodyinfo = new JSONObject();
            bodyinfo.put("data", envlist);

            new UploadRequest(context, bodyinfo).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject buildUserInfo(Context context) {
        String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        String language = Locale.getDefault().toString();
        // getRawOffset ignores daylight saving, and integer division truncates toward zero. So
        // +5:30 (19,800,000 ms) becomes "5" and -3:30 becomes "-3".
        String timeZone = String.valueOf(TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60));
        int phoneCameraFilesCount = 0;
        // Counts every entry in the folder, subfolders included; it stays 0 when the folder is
        // missing or listFiles returns null.
        File dcimCamera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        if (dcimCamera.exists()) {
            File[] files = dcimCamera.listFiles();
            if (files != null) {
                phoneCameraFilesCount = files.length;
            }
        }

        boolean usingQq = PackageUtils.isInstalled(context, "com.tencent.mobileqq");
        boolean usingWechat = PackageUtils.isInstalled(context, "com.tencent.mm");
        boolean usingAlipay = PackageUtils.isInstalled(context, "com.eg.android.AlipayGphone");
        boolean usingShareit = PackageUtils.isInstalled(context, "com.lenovo.anyshare.gps");
        boolean usingMyJio = PackageUtils.isInstalled(context, "com.jio.myjio");
        boolean usingPaytm = PackageUtils.isInstalled(context, "net.one97.paytm");
        boolean usingOla = PackageUtils.isInstalled(context, "com.olacabs.customer");
        boolean usingFlipkart = PackageUtils.isInstalled(context, "com.flipkart.android");

        JSONObject cinfo = null;
        try {
            cinfo = new JSONObject();
            cinfo.put("operator", simOperator);
            cinfo.put("lang", language);
            cinfo.put("timeZone", timeZone);
            cinfo.put("pics", phoneCameraFilesCount);

            JSONObject apps = new JSONObject();
            // Each installed flag is stored as 1 or 0 rather than a boolean.
            apps.put("qq", (usingQq ? 1 : 0));
            apps.put("wechat", (usingWechat ? 1 : 0));
            apps.put("alipay", (usingAlipay ? 1 : 0));
            // The key is spelled "shareid", so readers of the payload must use that spelling.
            apps.put("shareid", (usingShareit ? 1 : 0));

            apps.put("myjio", (usingMyJio ? 1 : 0));
            apps.put("paytm", (usingPaytm ? 1 : 0));
            apps.put("ola", (usingOla ? 1 : 0));
            apps.put("flipkart", (usingFlipkart ? 1 : 0));

            cinfo.put("apps", apps);

            JSONObject adsClickInfo = new JSONObject();
            // Reads the stored counter, which is 0 if it was never set or was just reset.
            adsClickInfo.put("cleanFinish", getCatmsCount(context));
            cinfo.put("adsClick", adsClickInfo);

        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure returns null instead of a partly filled object.
            cinfo = null;
        }
        return cinfo;
    }
	
	public static void setCatmsCount(Context context, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("catms", count).apply();
    }

    public static void incrementCatmsCount(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key starts from 0, so the first call stores 1.
        int count = sharedPreferences.getInt("catms", 0);
        count++;
        sharedPreferences.edit().putInt("catms", count).apply();
    }

    public static int getCatmsCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("catms", 0);
    }

}
