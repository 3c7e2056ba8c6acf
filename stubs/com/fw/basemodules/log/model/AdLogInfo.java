/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.log.model;

/** One ad event: where (position), which network (platform), which placement and what happened (action). */
public class AdLogInfo {
    public int position;
    public int platform;
    public String placementId;
    public int action;
}
