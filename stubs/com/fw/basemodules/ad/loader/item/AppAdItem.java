/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.loader.item;

import com.fw.basemodules.ad.appad.AppAd;

public abstract class AppAdItem extends AdItem {
    public abstract AppAd getAd();
}
