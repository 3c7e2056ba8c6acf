/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.loader.callback;

import com.fw.basemodules.ad.loader.item.AdItem;

import org.json.JSONObject;

public interface AdLoadListener {
    void onLoadStarted();

    void onLoadFailed(int code);

    void onAdLoaded(AdItem ad);

    void onAdClicked(AdItem ad);

    void onAdImpression(AdItem ad);

    void onAdError(AdItem ad, int errorCode, JSONObject extraInfo);

    void onAdRequestFailed(AdItem ad, int errorCode, JSONObject extraInfo);
}
