/* Stand-in for Facebook Audience Network (not served here): an ad never loads, so nothing is shown. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** No ad network here: the load fails at once. */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("no fill"));
        }
    }

    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
