/* Stand-in for Facebook Audience Network (not served here): an ad never loads, so nothing is shown. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
