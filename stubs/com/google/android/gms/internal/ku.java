/* Stand-in for Google Mobile Ads (not served here): an ad never loads, so nothing is shown. */
package com.google.android.gms.internal;

import android.util.Log;

/** Ads log. */
public final class ku {
    public static void b(String message, Throwable t) {
        Log.w("Ads", message, t);
    }
}
