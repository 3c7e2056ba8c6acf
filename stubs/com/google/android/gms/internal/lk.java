/* Stand-in for Google Mobile Ads (not served here): an ad never loads, so nothing is shown. */
package com.google.android.gms.internal;

/** Success callback of lh. */
public interface lk<T> {
    void a(T result);
}
