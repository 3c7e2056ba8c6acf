/* Stand-in for Google Mobile Ads (not served here): an ad never loads, so nothing is shown. */
package com.google.android.gms.internal;

/** Failure callback of lh. */
public interface li {
    void a();
}
