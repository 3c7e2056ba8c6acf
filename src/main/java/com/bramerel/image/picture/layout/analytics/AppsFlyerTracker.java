/*
 * Stand-in: the app's wrapper of the AppsFlyer attribution SDK, which is not here. Nothing is
 * attributed; the active-user check calls back at once.
 */
package com.bramerel.image.picture.layout.analytics;

import android.content.Context;

/**
 * Attribution hooks with no effect beyond the callback; initialising does nothing.
 */
public class AppsFlyerTracker {

    public static void initAppsFlyer(Context context) {
    }

    /**
     * The referrer is not read; a non-null callback runs at once on the calling thread.
     */
    public static void checkActiveUser(Context context, String referrer, Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
