/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.loader;

import com.fw.basemodules.ad.model.AdResponse;

public abstract class AdListener2 {
    public void onAdResponse(AdResponse response) {
    }

    public void onConfigLoaded(AdResponse response) {
    }

    public void onAdLoaded(AdInstance ad) {
    }

    public void onAdCacheLoaded(AdInstance ad) {
    }

    public void onAdReloaded(AdInstance ad) {
    }

    public void onAdFailed(AdInstance ad, String error) {
    }

    public void onAdClicked(AdInstance ad) {
    }
}
