/*
 * Adds a "Basic-Info" header to each request that passes through this OkHttp interceptor. The
 * header value comes from buildBasicInfo, which gathers app and device identifiers into a JSON
 * object and encodes it with EncodeUtils. The value is rebuilt on every request and never cached.
 * Any failure while building it produces the literal string "null", so the header is still sent.
 */
package com.bramerel.image.picture.layout.api.cache;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fw.basemodules.channel.ChannelUtils;
import com.fw.basemodules.ptoer.CuEBR;
import com.fw.basemodules.utils.EncodeUtils;
import com.fw.basemodules.utils.PackageUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BasicInfoInterceptor implements Interceptor {

    Context context;

    public BasicInfoInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The URL builder is rebuilt with no changes, so the request keeps its URL.
        HttpUrl.Builder builder = request.url().newBuilder();
        // header() replaces any Basic-Info header already on the request, so the header never
        // appears twice.
        return chain.proceed(request.newBuilder().header("Basic-Info", buildBasicInfo(context)).url(builder.build()).build());
    }

    public static String buildBasicInfo(Context context) {
        String info;
        try {
            String[] values = CuEBR.getAdvertisingIds(context);
            // When the first advertising id is empty, the gaid field falls back to
            // PackageUtils.getGaid.
            boolean isEmpty = TextUtils.isEmpty(values[0]);
            JSONObject json = new JSONObject();
            json.put("gaid", isEmpty ? PackageUtils.getGaid(context) : values[0]);
            json.put("adid", PackageUtils.getAdid(context));
            json.put("uid", PackageUtils.getUid(context));
            json.put("cvc", PackageUtils.getVersionCode(context));
            json.put("chan", ChannelUtils.getChannel(context));
            json.put("svc", Build.VERSION.SDK_INT);
            json.put("device", Build.MODEL);
            json.put("network", PackageUtils.getNetworkType(context));
            // simcode is always sent as an empty string.
            json.put("simcode", "");
            // The JSON text is turned into bytes with the platform default charset before it is
            // encoded.
            info = EncodeUtils.encode(json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            info = "null";
        }
        return info;
    }
}
