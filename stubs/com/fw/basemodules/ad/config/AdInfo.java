/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.config;

public class AdInfo {
    public int platform;
    public int weight;
    public String placementId;
}
