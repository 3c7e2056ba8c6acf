/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.manager;

import com.fw.basemodules.ad.response.AdResponse;

public abstract class AdListener2 {
    public void onResponse(AdResponse response) {
    }

    public void onAdLoaded(AdInstance ad) {
    }

    public void onAdCached(AdInstance ad) {
    }

    public void onAdFailed(AdInstance ad, String error) {
    }

    public void onAdClicked(AdInstance ad) {
    }
}
