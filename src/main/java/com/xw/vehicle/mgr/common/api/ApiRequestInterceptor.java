/*
 * An OkHttp interceptor singleton that keeps one mutable HttpHeaderData. On every request it
 * serializes that object with Gson and sets the result as the "headerdata" header. The setters
 * change fields of that object and clear swaps in a fresh one. intercept copies the JSON under the
 * same lock, so each request carries one consistent state.
 */
package com.xw.vehicle.mgr.common.api;

import com.google.gson.Gson;
import com.xw.vehicle.mgr.common.api.data.HttpHeaderData;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上请求头 headerdata：当前 HttpHeaderData 的 JSON
 */
public class ApiRequestInterceptor implements Interceptor {

    private static final String HEADER_NAME = "headerdata";

    private static ApiRequestInterceptor instance = new ApiRequestInterceptor();

    private final Gson gson = new Gson();
    // Written on Rx io threads, read on OkHttp threads, so every access is synchronized.
    private HttpHeaderData headerData = new HttpHeaderData();

    private ApiRequestInterceptor() {
    }

    public static ApiRequestInterceptor getInstance() {
        return instance;
    }

    public synchronized void setToken(String token) {
        headerData.tokenid = token;
    }

    public synchronized void setAppId(String appId) {
        headerData.appid = appId;
    }

    public synchronized String getTokenId() {
        return headerData.tokenid;
    }

    /**
     * Back to no token and the default app id.
     */
    public synchronized void clear() {
        headerData = new HttpHeaderData();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String value;
        // Only the serialization is locked. The request proceeds outside the block, so a slow
        // network call never holds up setToken or clear.
        synchronized (this) {
            value = gson.toJson(headerData);
        }
        Request request = chain.request().newBuilder()
                .header(HEADER_NAME, value)
                .build();
        return chain.proceed(request);
    }
}
