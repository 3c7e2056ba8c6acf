/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.model;

import java.util.List;

public class AdResponse {
    public List<AdResponseItem> items;

    public static class AdResponseItem {
        public List<Ad> ads;
        public List<AdConfig> adConfigs;
        public List<Placement> placements;
    }

    public static class Ad {
        public String id;
    }

    public static class AdConfig {
        public String adId;
    }

    public static class Placement {
        public String unitId;
    }
}
