/*
 * Wraps the default SharedPreferences of the given context in static get and put pairs, one per
 * value type. Nothing is cached, so each call looks the preferences up again. Writes use apply,
 * which updates the in-memory values at once and saves to disk in the background, so a get right
 * after a put already sees the new value.
 */
package com.bramerel.image.picture.layout.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and bookkeeping values, kept in the default shared preferences.
 */
public class SharedPrefs {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * A missing value reads as 0.
     */
    public static long getLong(Context context, String key) {
        // Reading a key that was stored as another type throws ClassCastException.
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
