/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.appad;

public class AppAdInfo {
    public String coverUrl;
    public String iconUrl;
    public String title;
    public String description;
    public String callToAction;
}
