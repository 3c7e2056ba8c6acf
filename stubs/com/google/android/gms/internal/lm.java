/* Stand-in for Google Mobile Ads (not served here): an ad never loads, so nothing is shown. */
package com.google.android.gms.internal;

/** A queued callback pair of ll: a on success, b on failure. */
final class lm {
    final lk a;
    final li b;

    lm(ll owner, lk onSuccess, li onFailure) {
        this.a = onSuccess;
        this.b = onFailure;
    }
}
