/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.appad;

import android.view.View;

import java.util.List;

public class AppAd {
    public AppAdInfo getInfo() {
        return null;
    }

    public void registerView(AppAdInfo info, View view, List<View> clickableViews) {
    }
}
