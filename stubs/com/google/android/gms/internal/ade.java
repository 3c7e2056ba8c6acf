/* Stand-in for Google Mobile Ads (not served here): an ad never loads, so nothing is shown. */
package com.google.android.gms.internal;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d;

/** Settings of a banner view: listener, sizes and unit id. */
public final class ade {
    private a_2 listener;
    private d[] sizes;
    private String unitId;

    public a_2 b() {
        return listener;
    }

    public d c() {
        return sizes != null && sizes.length > 0 ? sizes[0] : null;
    }

    public String e() {
        return unitId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(d[] sizes) {
        this.sizes = sizes;
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }
}
