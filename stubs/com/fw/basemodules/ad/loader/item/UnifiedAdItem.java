/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.loader.item;

import com.google.android.gms.ads.formats.c;

public abstract class UnifiedAdItem extends AdItem {
    public abstract c getAd();
}
