/*
 * Holds one lazily built Retrofit instance, bound to the shared OkHttp client from
 * BaseApplication, and returns ApiService proxies made from it.
 */
package com.bramerel.image.picture.layout.api;

import com.bramerel.image.picture.layout.base.BaseApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;

    public static ApiService getApiService() {
        // Built on the first call only; later calls reuse the same Retrofit and the same client.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(BaseApplication.getHttpClient())
                    .build();
        }
        // create returns a fresh proxy on each call, and all of them share the one Retrofit
        // instance.
        return retrofit.create(ApiService.class);
    }
}
