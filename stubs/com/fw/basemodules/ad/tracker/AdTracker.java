/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.tracker;

import android.content.Context;

import com.facebook.ads.NativeAd;

public class AdTracker {
    public static void reportImpression(Context context, NativeAd ad, String placement, int position, int count, int index) {
    }
}
