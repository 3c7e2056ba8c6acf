/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.core;

import com.facebook.ads.NativeAd;

public class NativeAdInstance extends AdInstance {
    public NativeAd getNativeAd() {
        return null;
    }
}
