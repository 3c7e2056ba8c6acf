/* Stand-in for Facebook Audience Network (not served here): an ad never loads, so nothing is shown. */
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
