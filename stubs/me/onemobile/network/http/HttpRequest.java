/* Small working replacement for the maker's HTTP request (not served here). */
package me.onemobile.network.http;

import com.fw.basemodules.ad.request.RequestHandler;

/** The same request under the SDK's newer package. */
public class HttpRequest extends me.onemobile.net.http.HttpRequest {
    public HttpRequest(String url, String body, RequestHandler handler) {
        super(url, body, handler);
    }
}
