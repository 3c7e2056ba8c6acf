/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules.ad.notify;

/** Tells a caller whether a notification check posted something. */
public interface NotifyCallback {
    void onShown();

    void onSkipped();
}
