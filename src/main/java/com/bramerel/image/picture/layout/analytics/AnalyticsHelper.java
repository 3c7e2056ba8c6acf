/*
 * Thin wrappers that give each kind of analytics a fixed category and shift the arguments into
 * action and label; page events, for example, go out as category "page", with the page as action
 * and the action as label.
 */
package com.bramerel.image.picture.layout.analytics;

import android.content.Context;

/**
 * Sticker analytics, sent as events of BehaviorTracker.
 */
public class AnalyticsHelper {

    public static void logEvent(Context context, String page, String action) {
        BehaviorTracker.trackEvent(context, "page", page, action);
    }

    public static void logDownload(Context context, String action, String name) {
        BehaviorTracker.trackEvent(context, "download", action, name);
    }

    public static void logStickerUse(Context context, String categoryId, String fileName) {
        BehaviorTracker.trackEvent(context, "sticker", categoryId, fileName);
    }
}
