/* Stand-in for part of the maker's base SDK (not served here): starts a background service of the SDK that is not part of this app; nothing of it runs here. */
package com.fw.basemodules.ptoes;

import android.content.Context;

public class MgBSS {
    public static void start(Context context) {
    }
}
