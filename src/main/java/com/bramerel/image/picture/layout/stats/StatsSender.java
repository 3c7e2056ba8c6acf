/*
 * Turns one ad log record into a one-element JSON array and posts it through StatsRequest. Both
 * steps run on a new thread, so the caller never waits on the app-source lookup or the JSON work.
 */
package com.bramerel.image.picture.layout.stats;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.stats.model.AdLogInfo;
import com.fw.basemodules.utils.AppInfo;

import me.onemobile.json.JSONArray;
import me.onemobile.json.JSONException;
import me.onemobile.json.JSONObject;

public class StatsSender
{

    public static void send(final Context context, final AdLogInfo adLogInfo)
    {
        (new Thread() {

            @Override
            public void run() {
                String source = AppInfo.getInstance(context).getSource();
                JSONArray data = new JSONArray();
                try
                {
                    JSONObject json = new JSONObject();
                    // Each record reports logType 1 and count 1.
                    json.put("logType", 1);
                    json.put("placement", adLogInfo.placement);
                    json.put("source", source);
                    json.put("adType", adLogInfo.adType);
                    json.put("count", 1);
                    json.put("callToAction", adLogInfo.callToAction);
                    // cache_usage is written only when non-empty, so a null or empty value leaves
                    // the key out.
                    if(!TextUtils.isEmpty(adLogInfo.cacheUsage))
                        json.put("cache_usage", adLogInfo.cacheUsage);
                    // For example, prefix "home", index 2 and sub-index 0 give "home-2-0", while a
                    // negative sub-index gives "home-2".
                    String slotId = adLogInfo.slotPrefix + "-" + adLogInfo.slotIndex;
                    json.put("slotId", adLogInfo.slotSubIndex >= 0 ? slotId + "-" + adLogInfo.slotSubIndex : slotId);
                    // Reached only when every put succeeded. Otherwise the catch leaves data
                    // empty, and an empty array is still sent.
                    data.put(json);
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
                (new StatsRequest(context, data)).start();
            }
        }
).start();
    }
}
