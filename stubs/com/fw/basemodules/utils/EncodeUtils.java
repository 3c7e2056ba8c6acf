/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules.utils;

import android.util.Base64;

public class EncodeUtils {
    /** The header encoding of the SDK's protocol: Base64 without line breaks. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
