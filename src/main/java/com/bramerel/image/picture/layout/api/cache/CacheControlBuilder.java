package com.bramerel.image.picture.layout.api.cache;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CacheControlBuilder {
    private NetworkChecker networkChecker;
    private OkHttpClient.Builder clientBuilder;
    private MaxAgeSource maxAgeSource;
    private TimeUnit timeUnit;
    /**
     * Read only when timeUnit is set, because build turns the two together into a
     * TimeUnitMaxAgeSource.
     */
    private long maxAgeValue;

    private static class IdentityRequestTransform {
        public Request transformRequest(Request request) {
            return request;
        }
    }

    private static class IdentityResponseTransform {
        public Response transformResponse(Response response) {
            return response;
        }
    }

    /**
     * OkHttp answers a FORCE_CACHE request from the cache only, and returns a 504 if nothing
     * fitting is stored.
     */
    private static class NetworkAwareRequestTransform extends IdentityRequestTransform {
        private NetworkChecker networkChecker;

        private NetworkAwareRequestTransform(NetworkChecker checker) {
            networkChecker = checker;
        }

        @Override
        public Request transformRequest(Request request) {
            Request.Builder newBuilder = request.newBuilder();
            if (!networkChecker.isAvailable()) {
                newBuilder.cacheControl(CacheControl.FORCE_CACHE);
            }
            return newBuilder.build();
        }
    }

    private static class CacheMaxAgeResponseTransform extends IdentityResponseTransform {
        private MaxAgeSource maxAgeSource;

        private CacheMaxAgeResponseTransform(MaxAgeSource source) {
            maxAgeSource = source;
        }

        @Override
        public Response transformResponse(Response response) {
            // Both headers are removed so the single max-age set here is the only caching rule
            // left; for example, maxAge(30, MINUTES) gives "max-age=1800".
            return response.newBuilder().removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "max-age=" + maxAgeSource.getMaxAgeSeconds())
                    .build();
        }
    }

    private static class TimeUnitMaxAgeSource implements MaxAgeSource {
        private TimeUnit timeUnit;
        private long duration;

        private TimeUnitMaxAgeSource(long value, TimeUnit unit) {
            timeUnit = unit;
            duration = value;
        }

        @Override
        public long getMaxAgeSeconds() {
            // toSeconds truncates, so 1500 milliseconds gives 1 and 999 milliseconds gives 0.
            return timeUnit.toSeconds(duration);
        }
    }

    public interface NetworkChecker {
        boolean isAvailable();
    }

    public interface MaxAgeSource {
        long getMaxAgeSeconds();
    }

    private CacheControlBuilder(OkHttpClient.Builder clientBuilder) {
        this.clientBuilder = clientBuilder;
    }

    public static CacheControlBuilder create(OkHttpClient.Builder clientBuilder) {
        return new CacheControlBuilder(clientBuilder);
    }

    public CacheControlBuilder maxAge(long maxAge, TimeUnit unit) {
        maxAgeSource = null;
        maxAgeValue = maxAge;
        timeUnit = unit;
        return this;
    }

    public CacheControlBuilder withNetworkChecker(NetworkChecker checker) {
        networkChecker = checker;
        return this;
    }

    public OkHttpClient.Builder build() {
        // With nothing configured, the builder comes back unchanged and no interceptor is added.
        if (networkChecker == null && timeUnit == null && maxAgeSource == null) {
            return clientBuilder;
        }
        if (timeUnit != null) {
            maxAgeSource = new TimeUnitMaxAgeSource(maxAgeValue, timeUnit);
        }

        IdentityResponseTransform responseTransform = (maxAgeSource != null) ?
                new CacheMaxAgeResponseTransform(maxAgeSource) : new IdentityResponseTransform();
        IdentityRequestTransform requestTransform = (networkChecker != null) ?
                new NetworkAwareRequestTransform(networkChecker) : new IdentityRequestTransform();

        Interceptor interceptor = createInterceptor(requestTransform, responseTransform);
        // As a network interceptor it rewrites the headers on live responses before the cache
        // stores them, and that decides how long entries stay fresh.
        clientBuilder.addNetworkInterceptor(interceptor);
        // Network interceptors run only after the cache has already chosen to go to the network,
        // so FORCE_CACHE only takes effect from this application-level copy; that copy also
        // rewrites the headers on responses the caller receives.
        if (networkChecker != null) {
            clientBuilder.addInterceptor(interceptor);
        }

        return clientBuilder;
    }

    private static Interceptor createInterceptor(
            IdentityRequestTransform requestTransform,
            IdentityResponseTransform responseTransform) {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // The request is transformed before proceed, and the response is transformed after
                // it returns.
                return responseTransform.transformResponse(
                        chain.proceed(requestTransform.transformRequest(request)));
            }
        };
    }
}
