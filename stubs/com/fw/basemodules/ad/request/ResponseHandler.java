/* Small working replacement for part of the maker's base SDK (not served here). */
package com.fw.basemodules.ad.request;

import me.onemobile.json.JSONObject;

/** Turns a JSON response body into a JSONObject result. */
public class ResponseHandler extends RequestHandler {
    @Override
    public Object handle(String body) throws Exception {
        return new JSONObject(body);
    }
}
