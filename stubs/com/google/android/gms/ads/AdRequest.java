/* Stand-in for Google Mobile Ads (not served here): an ad never loads, so nothing is shown. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
