/* Stand-in for the ad part of the maker's base SDK (not served here): no ad is ever configured or loaded. */
package com.fw.basemodules.ad.config;

import java.util.List;

public class AdResponse {
    public List<AdResponseItem> items;

    public static class AdResponseItem {
        public int type;
        public List<AdInfo> sources;
    }
}
