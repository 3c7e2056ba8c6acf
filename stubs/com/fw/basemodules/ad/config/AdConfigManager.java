/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.config;

import android.content.Context;

public class AdConfigManager {
    /** No ad configuration exists here. */
    public static AdResponse getConfig(Context context, int adId) {
        return null;
    }
}
