/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules.net;

import android.content.Context;

import me.onemobile.cache.CacheEntry;
import me.onemobile.net.http.HttpRequest;

/** An API call to one path, made and answered on a thread of its own by start(). */
public abstract class ApiTask {
    protected Context context;
    private final String path;

    public ApiTask(Context context, String path) {
        this.context = context.getApplicationContext();
        this.path = path;
    }

    protected abstract HttpRequest buildRequest(String method, String path, String... args);

    protected abstract Object handleResult(HttpRequest request, String path, String[] args);

    protected abstract Object handleCachedResult(CacheEntry entry, String path, String[] args);

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequest request = buildRequest("POST", path);
                request.execute();
                handleResult(request, path, new String[0]);
            }
        }).start();
    }
}
