/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAd;

/** The container a native ad is shown in. */
public class FordTBOS extends FrameLayout {
    public FordTBOS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNativeAd(NativeAd ad, int position, int count, String adId) {
    }
}
