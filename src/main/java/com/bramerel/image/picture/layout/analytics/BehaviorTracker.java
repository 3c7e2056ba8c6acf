/*
 * Two paths lead to the stats server. trackEvent and its shorthands send each event at once as a
 * one-record "event" batch through StatsReporter, with a fixed category per shorthand.
 * recordBehavior instead appends a timestamped page and action step to a JSON array stored as text
 * in the "behavior" preferences, capped at the newest 500 steps. uploadBehaviorSequence reads that
 * array, clears the stored copy and posts the array through StatisticsLogTask. Both are
 * synchronized on the class, so a step is not lost between a read and a write.
 */
package com.bramerel.image.picture.layout.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramerel.image.picture.layout.api.StatisticsLogTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.onemobile.json.JsonData;

/**
 * Usage events, each sent to the stats server as it happens, and the behaviour sequence: the pages
 * and actions a user went through, kept until uploadBehaviorSequence sends them in one
 * StatisticsLogTask.
 */
public class BehaviorTracker {

    private static final String SEQUENCE = "behavior_sequence";
    /**
     * Cap on stored steps; with 501 steps after an append, one removal from the front leaves 500.
     */
    private static final int MAX_SEQUENCE = 500;

    public static void trackEvent(Context context, String category, String action, String label) {
        try {
            StatsReporter.send(context, StatsReporter.record("event")
                    .put("category", category).put("action", action).put("label", label));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackClick(Context context, String page, String action) {
        trackEvent(context, "click", page, action);
    }

    public static void trackCollage(Context context, String action, String label) {
        trackEvent(context, "collage", action, label);
    }

    public static void trackGif(Context context, String action, String label) {
        trackEvent(context, "gif", action, label);
    }

    public static void trackStore(Context context, String action, String label) {
        trackEvent(context, "store", action, label);
    }

    public static void trackNotification(Context context, String type, String action) {
        trackEvent(context, "notification", type, action);
    }

    public static void trackFeedback(Context context, String type, String text) {
        trackEvent(context, "feedback", type, text);
    }

    public static void trackTime(Context context, String name, String value) {
        trackEvent(context, "time", name, value);
    }

    /**
     * Adds a step to the behaviour sequence; the oldest steps go past MAX_SEQUENCE.
     */
    public static synchronized void recordBehavior(Context context, String page, String action) {
        JSONArray sequence = readSequence(context);
        try {
            sequence.put(new JSONObject().put("page", page).put("action", action).put("ts", System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A loop rather than one removal, so a stored array already over the cap is also cut back.
        while (sequence.length() > MAX_SEQUENCE) {
            sequence.remove(0);
        }
        // apply updates the in-memory preferences at once, so the next read in this process sees
        // the new step even before the disk write.
        prefs(context).edit().putString(SEQUENCE, sequence.toString()).apply();
    }

    /**
     * Sends the behaviour sequence, if any, and starts a new one.
     */
    public static synchronized void uploadBehaviorSequence(Context context) {
        final JSONArray sequence = readSequence(context);
        if (sequence.length() == 0) {
            return;
        }
        // The stored copy is cleared before the upload starts; the task gets the array already
        // read, held by the final local.
        prefs(context).edit().remove(SEQUENCE).apply();
        new StatisticsLogTask(context, new JsonData() {
            @Override
            public Object toJson() {
                return sequence;
            }
        }).start();
    }

    private static JSONArray readSequence(Context context) {
        try {
            // Nothing stored reads as an empty array; unparsable text also gives an empty one,
            // which the next recordBehavior then writes over.
            return new JSONArray(prefs(context).getString(SEQUENCE, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("behavior", Context.MODE_PRIVATE);
    }
}
