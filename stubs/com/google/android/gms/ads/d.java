/* Stand-in for Google Mobile Ads (not served here): an ad never loads, so nothing is shown. */
package com.google.android.gms.ads;

import android.content.Context;

/** An ad size in dp. */
public final class d {
    private final int width;
    private final int height;

    public d(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Height in pixels. */
    public int a(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    /** Width in pixels. */
    public int b(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }
}
