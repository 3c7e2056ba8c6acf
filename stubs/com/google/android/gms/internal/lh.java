/* Stand-in for Google Mobile Ads (not served here): an ad never loads, so nothing is shown. */
package com.google.android.gms.internal;

/** A one-shot result, settled once (see ll). */
public interface lh<T> {
}
