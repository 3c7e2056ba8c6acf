/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules;

public class BaseConfig {
    /** The native library of the SDK's string decoder. It is not shipped here. */
    public static final String JNI_LIBRARY_NAME = "fwcompat";

    public interface HTTP_CUSTOM_HEADER {
        /** Header carrying the encoded device and install information. */
        String BASE_IF = "Base-Info";
    }
}
