/* Stand-in for Google Mobile Ads (not served here): an ad never loads, so nothing is shown. */
package com.google.android.gms.ads;

/** The ad listener type the banner view of ads.b hands on. */
public abstract class a_2 {
}
