/*
 * Copies the log model's fields into the stats model (the placement id, the platform as the ad
 * type, the numeric action as text, and the position as an index labelled "position") and hands
 * the record to StatsSender.
 */
package com.bramerel.image.picture.layout.ads;

import android.content.Context;

import com.fw.basemodules.log.model.AdLogInfo;
import com.bramerel.image.picture.layout.stats.StatsSender;

/**
 * Reports an ad event as an ad statistics record through StatsSender.
 */
public class AdEventReporter {

    public static void report(Context context, AdLogInfo log) {
        com.fw.basemodules.stats.model.AdLogInfo info = new com.fw.basemodules.stats.model.AdLogInfo();
        info.placement = log.placementId;
        info.adType = log.platform;
        info.callToAction = String.valueOf(log.action);
        info.slotPrefix = "position";
        info.slotIndex = log.position;
        StatsSender.send(context, info);
    }
}
