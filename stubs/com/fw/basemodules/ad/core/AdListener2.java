/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.core;

import com.fw.basemodules.ad.model.AdResponse;

public abstract class AdListener2 {
    public void onConfigLoaded(AdResponse response) {
    }

    public void onAdLoaded(AdInstance ad) {
    }

    public void onAdUpdated(AdInstance ad) {
    }

    public void onAdFailed(AdInstance ad, String error) {
    }

    public void onAdClicked(AdInstance ad) {
    }
}
