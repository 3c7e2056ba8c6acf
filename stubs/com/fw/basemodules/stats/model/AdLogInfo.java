/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules.stats.model;

/** One ad statistics record. */
public class AdLogInfo {
    public String placement;
    public int adType;
    public String callToAction;
    public String cacheUsage;
    public String slotPrefix;
    public int slotIndex;
    public int slotSubIndex = -1;
}
