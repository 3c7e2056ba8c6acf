/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules.ad.request;

/** Turns a response body into a request's result: the body as it came. */
public class RequestHandler {
    public Object handle(String body) throws Exception {
        return body;
    }
}
