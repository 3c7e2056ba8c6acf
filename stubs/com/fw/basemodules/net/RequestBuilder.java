/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules.net;

import android.content.Context;
import android.net.Uri;

import com.fw.basemodules.ad.request.RequestHandler;
import com.fw.basemodules.utils.EncodeUtils;
import com.fw.basemodules.utils.PackageUtils;

import org.json.JSONException;

import me.onemobile.json.JSONObject;
import me.onemobile.json.JsonData;
import me.onemobile.network.http.HttpRequest;

/**
 * Builds a request to a path under a base address. Query parameters go in the address, JSON
 * fields in a POST body. The system property replacement.server, when set, replaces the scheme,
 * host and port of the base address (a replacement server on this machine).
 */
public class RequestBuilder {
    private final Context context;
    private final Uri.Builder url;
    private final String headerName;
    private JSONObject body;
    private RequestHandler handler = new RequestHandler();

    private RequestBuilder(Context context, String baseUrl, String headerName) {
        this.context = context;
        this.headerName = headerName;
        String server = System.getProperty("replacement.server");
        Uri base = Uri.parse(server != null && !server.isEmpty() ? server : baseUrl);
        this.url = base.buildUpon();
    }

    public static RequestBuilder create(Context context, String baseUrl) {
        return new RequestBuilder(context, baseUrl, null);
    }

    public static RequestBuilder create(Context context, String baseUrl, String headerName) {
        return new RequestBuilder(context, baseUrl, headerName);
    }

    public RequestBuilder setHandler(RequestHandler handler) {
        this.handler = handler;
        return this;
    }

    public RequestBuilder path(String path) {
        url.appendEncodedPath(path);
        return this;
    }

    public RequestBuilder addParam(String name, String value) {
        return addQuery(name, value);
    }

    public RequestBuilder addQuery(String name, String value) {
        url.appendQueryParameter(name, value);
        return this;
    }

    public RequestBuilder addJson(String name, JsonData data) {
        return addBody(name, data == null ? null : data.toJson());
    }

    public RequestBuilder addBody(String name, Object value) {
        try {
            if (body == null) {
                body = new JSONObject();
            }
            body.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public HttpRequest build() {
        HttpRequest request = new HttpRequest(url.build().toString(), body == null ? null : body.toString(), handler);
        if (headerName != null) {
            request.setHeader(headerName, EncodeUtils.encode((context.getPackageName() + ";"
                    + PackageUtils.getVersionCode(context) + ";" + PackageUtils.getNetworkType(context)).getBytes()));
        }
        return request;
    }
}
