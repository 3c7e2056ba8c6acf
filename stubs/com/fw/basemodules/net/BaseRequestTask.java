/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules.net;

import android.content.Context;

import me.onemobile.cache.CacheEntry;
import me.onemobile.network.http.HttpRequest;

/** A request to one path, made and answered on a thread of its own by start(). */
public abstract class BaseRequestTask {
    protected Context context;
    private final String path;

    public BaseRequestTask(Context context, String path) {
        this.context = context.getApplicationContext();
        this.path = path;
    }

    protected abstract HttpRequest createRequest(String method, String path, String... args);

    protected abstract Object onRequestResult(HttpRequest request, String path, String[] args);

    protected abstract Object onCacheResult(CacheEntry entry, String path, String[] args);

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequest request = createRequest("POST", path);
                request.execute();
                onRequestResult(request, path, new String[0]);
            }
        }).start();
    }
}
