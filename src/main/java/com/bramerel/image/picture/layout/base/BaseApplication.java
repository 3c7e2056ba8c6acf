/*
 * Starts the app's background work and owns the one OkHttpClient of the store API. onCreate stores
 * the instance first, which getHttpClient later needs for the cache folder and the network check,
 * then schedules the UicaReceiver alarm and starts SyncService. getHttpClient builds the client
 * lazily under the class lock and returns the same one afterwards; calling it before onCreate has
 * run would find no instance.
 */
package com.bramerel.image.picture.layout.base;

import android.app.Application;
import android.content.Intent;

import com.bramerel.image.picture.layout.api.cache.BasicInfoInterceptor;
import com.bramerel.image.picture.layout.api.cache.CacheControlBuilder;
import com.bramerel.image.picture.layout.helper.NetworkUtils;
import com.bramerel.image.picture.layout.receiver.UicaReceiver;
import com.bramerel.image.picture.layout.service.SyncService;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The application. At start it schedules the user-info alarm and starts the sync service; it
 * builds the HTTP client of the store API.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private static OkHttpClient httpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new UicaReceiver().scheduleAlarm(this);
        startService(new Intent(this, SyncService.class));
    }

    /**
     * One client: a 10 MB response cache kept for 30 minutes and used offline, and the Basic-Info
     * header. The system property replacement.server, when set, sends every request to that
     * server instead (a replacement server on this machine).
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cache(new Cache(new File(instance.getCacheDir(), "http"), 10 * 1024 * 1024))
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // When the property is unset, String.valueOf gives the text "null",
                            // which HttpUrl.parse does not accept, so the request goes on
                            // unchanged.
                            HttpUrl server = HttpUrl.parse(String.valueOf(System.getProperty("replacement.server")));
                            if (server == null) {
                                return chain.proceed(chain.request());
                            }
                            // Only the scheme, host and port are swapped; the path, query and
                            // headers of the request stay as they were.
                            HttpUrl url = chain.request().url().newBuilder()
                                    .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                            return chain.proceed(chain.request().newBuilder().url(url).build());
                        }
                    })
                    .addInterceptor(new BasicInfoInterceptor(instance));
            httpClient = CacheControlBuilder.create(builder)
                    .maxAge(30, TimeUnit.MINUTES)
                    .withNetworkChecker(new CacheControlBuilder.NetworkChecker() {
                        @Override
                        public boolean isAvailable() {
                            return NetworkUtils.isNetworkAvailable(instance);
                        }
                    })
                    .build()
                    .build();
        }
        return httpClient;
    }
}
