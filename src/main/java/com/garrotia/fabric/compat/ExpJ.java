/*
 * Turns one string into another through a native routine loaded from the library named in
 * BaseConfig. decode copies the input into a char array, lets the native log method fill an output
 * array of the same length, and builds the result from that array. Null or empty input, or an
 * exception before the result is built, gives null.
 */
package com.garrotia.fabric.compat;

import android.text.TextUtils;

import com.fw.basemodules.BaseConfig;

public class ExpJ {

    static {
        System.loadLibrary(BaseConfig.JNI_LIBRARY_NAME);
    }
    /**
     * Receives the input chars, the output buffer and decode's lengh argument unchanged.
     */
    public static native void log(char[] a, char[] b, int lengh);

    public static String decode(String originalStr, int lengh) {
        String result = null;
        if (!TextUtils.isEmpty(originalStr)) {
            try {
                char[] b;
                char[] a = originalStr.toCharArray();
                // The output buffer has the input's length, so the result always has that length,
                // and any slot the native call leaves unwritten stays as char 0.
                b = new char[a.length];

                // The native call fills b from a
                log(a, b, lengh);

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < b.length; i++) {
                    sb.append(b[i]);
                }
                result = sb.toString();
                if(TextUtils.isEmpty(result)){
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
        return result;
    }
}
