/* Stand-in for Google Mobile Ads (not served here): an ad never loads, so nothing is shown. */
package com.google.android.gms.ads.formats;

/** A unified native ad, with its image type a_2. */
public abstract class c {
    public abstract static class a_2 {
    }
}
