/*
 * Sends a batch of JSON log records to a stats endpoint. The constructor wraps the array under a
 * data key. createRequest builds the HTTP request with an appid query and that payload as the
 * body. Both result callbacks return null: a network result has its data key removed in place, and
 * cached entries are ignored. StatsSender starts it through start, inherited from BaseRequestTask.
 */
package com.bramerel.image.picture.layout.stats;

import android.content.Context;

import com.fw.basemodules.BaseConfig;
import com.fw.basemodules.ad.request.ResponseHandler;
import com.fw.basemodules.net.BaseRequestTask;
import com.fw.basemodules.net.RequestBuilder;

import me.onemobile.cache.CacheEntry;
import me.onemobile.json.JSONArray;
import me.onemobile.json.JSONException;
import me.onemobile.json.JSONObject;
import me.onemobile.network.http.HttpRequest;

public class StatsRequest extends BaseRequestTask
{

    public StatsRequest(Context context, JSONArray data)
    {
        super(context, "log/foobar");
        try
        {
            // payload is assigned before put, so if put throws, the request still carries an empty
            // JSONObject.
            payload = new JSONObject();
            payload.put("data", data);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected Object onRequestResult(HttpRequest request, String path, String[] args)
    {
        return stripPayload(request, path, args);
    }

    @Override
    protected Object onCacheResult(CacheEntry entry, String path, String[] args)
    {
        return handleCacheResult(entry, path, args);
    }

    @Override
    protected HttpRequest createRequest(String method, String path, String... args)
    {
        RequestBuilder builder = RequestBuilder.create(context, "https://stats.example", BaseConfig.HTTP_CUSTOM_HEADER.BASE_IF);
        builder.setHandler(new ResponseHandler());
        // Every request built here gets the appid query parameter and the data body field.
        return builder.path(path).addQuery("appid", "APP_ID").addBody("data", payload).build();
    }

    protected Void handleCacheResult(CacheEntry entry, String path, String... args)
    {
        return null;
    }

    /**
     * Removes the data key from the parsed response in place and always returns null. A result
     * that is not a JSONObject throws ClassCastException, which the catch swallows.
     */
    protected Void stripPayload(HttpRequest request, String path, String... args)
    {
        try
        {
            if (request != null && request.getResult() != null)
            {
                JSONObject result = (JSONObject) request.getResult();
                if (result != null)
                {
                    result.remove("data");
                }
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    private JSONObject payload;
}
