/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.loader;

import android.content.Context;

import com.fw.basemodules.ad.loader.callback.AdLoadListener;

public class AdLoader {
    private AdLoadListener listener;

    public AdLoader(Context context, int adId, int count) {
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /** No ad is configured: the load fails at once. */
    public void load() {
        if (listener != null) {
            listener.onLoadFailed(0);
        }
    }
}
