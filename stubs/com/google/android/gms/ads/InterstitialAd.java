/* Stand-in for Google Mobile Ads (not served here): an ad never loads, so nothing is shown. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** No ad network here: the load fails at once with "no fill" (3). */
    public void loadAd(AdRequest request) {
        // Reports the failure before loadAd returns, unlike Google Mobile Ads, which reports
        // asynchronously on the main thread.
        if (listener != null) {
            listener.onAdFailedToLoad(3);
        }
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    public void show() {
    }
}
