/* Small working replacement for the maker's HTTP request (not served here). */
package me.onemobile.net.http;

import com.fw.basemodules.ad.request.RequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** A GET, or a POST of a JSON body; execute() makes it and keeps the code and the handled result. */
public class HttpRequest {
    private final String url;
    private final String body;
    private final RequestHandler handler;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int responseCode = -1;
    private Object result;

    public HttpRequest(String url, String body, RequestHandler handler) {
        this.url = url;
        this.body = body;
        this.handler = handler;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public Object getResult() {
        return result;
    }

    /** Returns whether the server answered 2xx; a failure leaves the result null. */
    public boolean execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            responseCode = connection.getResponseCode();
            InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            if (responseCode / 100 == 2 && handler != null) {
                result = handler.handle(bytes.toString("UTF-8"));
            }
            return responseCode / 100 == 2;
        } catch (Exception e) {
            android.util.Log.w("HttpRequest", url + ": " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
