/* Stand-in for part of the maker's base SDK (not served here): the helper of an ad balloon; as no ad is ever loaded, the balloon is never shown. */
package com.fw.basemodules.utils;

import android.content.Context;
import android.view.Menu;

import com.fw.basemodules.view.AudiBlV;

public class BalloonHelper {
    public interface Listener {
        void onShown();

        void onClicked();

        boolean shouldShow();
    }

    public BalloonHelper(Context context, int adId, AudiBlV view, boolean autoShow, Listener listener,
                         boolean inMenu, int menuIcon, boolean animate) {
    }

    public void setButtonBackground(int resId) {
    }

    public void attachMenu(Menu menu) {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
