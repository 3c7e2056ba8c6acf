/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.report;

import android.content.Context;

import com.facebook.ads.NativeAd;

public class AdReporter {
    public static void reportShow(Context context, NativeAd ad, String adId, int position, int count, int index) {
    }
}
