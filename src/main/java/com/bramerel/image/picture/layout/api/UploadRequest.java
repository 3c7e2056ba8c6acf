/*
 * A BaseRequestTask against the log/uinfo path. createRequest builds the request on the stats host
 * with a ResponseHandler and one body field, data. Both result callbacks return null, so neither
 * the response nor a cached entry produces a result.
 */
package com.bramerel.image.picture.layout.api;

import android.content.Context;

import com.fw.basemodules.ad.request.ResponseHandler;
import com.fw.basemodules.net.BaseRequestTask;
import com.fw.basemodules.net.RequestBuilder;

import me.onemobile.cache.CacheEntry;
import me.onemobile.json.JSONObject;
import me.onemobile.network.http.HttpRequest;

/**
 * Uploads the user information records ({"data": [...]}) to the stats server's log/uinfo.
 */
public class UploadRequest extends BaseRequestTask {
    private final JSONObject body;

    public UploadRequest(Context context, JSONObject body) {
        super(context, "log/uinfo");
        this.body = body;
    }

    public void send() {
        start();
    }

    @Override
    protected HttpRequest createRequest(String method, String path, String... args) {
        // Only the body's data value is sent; other keys are dropped, and a missing data key gives
        // null from opt.
        return RequestBuilder.create(context, "https://stats.example")
                .setHandler(new ResponseHandler())
                .path(path)
                .addBody("data", body.opt("data"))
                .build();
    }

    @Override
    protected Object onRequestResult(HttpRequest request, String path, String[] args) {
        return null;
    }

    @Override
    protected Object onCacheResult(CacheEntry entry, String path, String[] args) {
        return null;
    }
}
