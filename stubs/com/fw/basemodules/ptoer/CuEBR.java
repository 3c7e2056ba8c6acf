/* Stand-in for part of the maker's base SDK (not served here): reads the advertising ids of Google Play services, which are not here. */
package com.fw.basemodules.ptoer;

import android.content.Context;

public class CuEBR {
    /** Without Play services no advertising id is known: one empty id. */
    public static String[] getAdvertisingIds(Context context) {
        return new String[]{""};
    }
}
