/*
 * One shared instance, created on first use, sends "usage" records whose action is login or reach.
 */
package com.bramerel.image.picture.layout.analytics;

import android.content.Context;

import me.onemobile.json.JSONException;

/**
 * Usage: app logins and reach (the app having run in the background), sent to the stats server.
 */
public class UsageTracker {
    private static UsageTracker instance;
    private final Context context;

    private UsageTracker(Context context) {
        // The application context is kept, so the singleton holds no activity whatever context the
        // first caller passes.
        this.context = context.getApplicationContext();
    }

    public static synchronized UsageTracker getInstance(Context context) {
        if (instance == null) {
            instance = new UsageTracker(context);
        }
        return instance;
    }

    public void trackLogin() {
        track("login");
    }

    public void trackReach() {
        track("reach");
    }

    /**
     * Adds the action to a stats record of type "usage" and sends it on its own.
     */
    private void track(String action) {
        try {
            StatsReporter.send(context, StatsReporter.record("usage").put("action", action));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
