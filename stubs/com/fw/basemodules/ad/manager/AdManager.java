/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.manager;

import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void addListener(int adId, AdListener2 listener) {
    }

    public void removeListener(int adId, AdListener2 listener) {
    }

    public void load(int adId) {
    }

    public void release(int adId) {
    }
}
