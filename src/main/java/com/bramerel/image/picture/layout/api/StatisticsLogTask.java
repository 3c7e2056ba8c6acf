/*
 * Sends a statistics log as an ApiTask aimed at the "log/uifd" path. buildRequest makes the
 * request against a fixed metrics host, adds the appid parameter and attaches the JsonData payload
 * given to the constructor. The base task hands results back through handleResult and
 * handleCachedResult. Both pass to parse methods that return null, so this task yields no result
 * value.
 */
package com.bramerel.image.picture.layout.api;

import android.content.Context;

import com.fw.basemodules.ad.request.RequestHandler;
import com.fw.basemodules.net.ApiTask;
import com.fw.basemodules.net.RequestBuilder;

import me.onemobile.cache.CacheEntry;
import me.onemobile.json.JsonData;
import me.onemobile.net.http.HttpRequest;

/**
 * 日志统计
 */
public class StatisticsLogTask extends ApiTask {
    private JsonData jsonSerializer;

    /**
     * The JsonData is kept as given, and it is serialized only when buildRequest runs.
     */
    public StatisticsLogTask(Context context, JsonData data) {
        super(context, "log/uifd");
        this.jsonSerializer = data;
    }

    @Override
    protected HttpRequest buildRequest(String method, String path, String... args) {
        // The host is fixed here, and the method argument is not used.
        RequestBuilder builder = RequestBuilder.create(this.context, "https://metrics.example");
        builder.setHandler(new RequestHandler());
        // Attaches the payload under the key "data", and appid goes alongside it as a plain
        // parameter.
        return builder.path(path).addParam("appid", "YOUR_APP_ID").addJson("data", this.jsonSerializer).build();
    }

    /**
     * Returns null without reading the response, since the task only sends data.
     */
    protected Void parseResult(HttpRequest request, String path, String... args) {
        return null;
    }

    protected Void parseCachedResult(CacheEntry cachedResult, String path, String... args) {
        return null;
    }

    /**
     * Cached and live results both resolve to null by way of the parse methods.
     */
    @Override
    protected Object handleCachedResult(CacheEntry cachedResult, String path, String[] args) {
        return parseCachedResult(cachedResult, path, args);
    }

    @Override
    protected Object handleResult(HttpRequest request, String path, String[] args) {
        return parseResult(request, path, args);
    }
}
