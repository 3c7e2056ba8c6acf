/* Stand-in for Google Mobile Ads (not served here): an ad never loads, so nothing is shown. */
package com.google.android.gms.ads;

/** Video controller of a mediated ad. */
public final class j {
}
