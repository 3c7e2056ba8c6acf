/*
 * Every record is a JSON object with a logType and a millisecond ts, built by record and sent
 * alone in a one-element array by its own StatsRequest. The public methods add the fields for each
 * type; BehaviorTracker and UsageTracker call record and send directly.
 */
package com.bramerel.image.picture.layout.analytics;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bramerel.image.picture.layout.stats.StatsRequest;

import me.onemobile.json.JSONArray;
import me.onemobile.json.JSONException;
import me.onemobile.json.JSONObject;

/**
 * Sends statistics records (logins, activity, the install referrer, events) to the stats server,
 * one StatsRequest each.
 */
public class StatsReporter {

    public static void reportLogin(Context context) {
        send(context, record("login"));
    }

    public static void reportActive(Context context) {
        send(context, record("active"));
    }

    /**
     * Reports the install referrer once. With null, the referrer kept in preferences by the
     * referrer receiver is reported if it has not been yet.
     */
    public static void reportReferrer(Context context, String referrer) {
        if (referrer == null) {
            referrer = PreferenceManager.getDefaultSharedPreferences(context).getString("INSTALL_REFERRER_BACKUP", null);
        }
        // The last referrer sent is kept under "referrer_reported", so a repeat of the same value
        // returns early; a different value is sent and replaces it.
        String reported = PreferenceManager.getDefaultSharedPreferences(context).getString("referrer_reported", null);
        if (TextUtils.isEmpty(referrer) || referrer.equals(reported)) {
            return;
        }
        // Marked before the request starts, so the mark does not depend on whether the send
        // succeeds.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("referrer_reported", referrer).apply();
        try {
            send(context, record("referrer").put("referrer", referrer));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static JSONObject record(String logType) {
        JSONObject json = new JSONObject();
        try {
            json.put("logType", logType);
            json.put("ts", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * No batching: each call starts a separate request.
     */
    static void send(Context context, JSONObject record) {
        JSONArray data = new JSONArray();
        data.put(record);
        new StatsRequest(context, data).start();
    }
}
