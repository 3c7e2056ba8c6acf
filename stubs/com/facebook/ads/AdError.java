/* Stand-in for Facebook Audience Network (not served here): an ad never loads, so nothing is shown. */
package com.facebook.ads;

public class AdError {
    public AdError(String message) {
    }
}
