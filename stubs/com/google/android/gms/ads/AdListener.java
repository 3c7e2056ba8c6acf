/* Stand-in for Google Mobile Ads (not served here): an ad never loads, so nothing is shown. */
package com.google.android.gms.ads;

public abstract class AdListener extends a_2 {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
