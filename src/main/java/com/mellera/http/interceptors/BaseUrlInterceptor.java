/*
 * OkHttp interceptor that redirects a request to the server named in its baseUrl header.
 */
package com.mellera.http.interceptors;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求 header 中带 baseUrl 时，把请求发往该地址（保留路径和参数）
 */
public class BaseUrlInterceptor implements Interceptor {
    private static final String HEADER_BASE_URL = "baseUrl";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String baseUrl = request.header(HEADER_BASE_URL);
        // A missing or unparsable header leaves the request untouched.
        HttpUrl newBase = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        if (newBase == null) {
            return chain.proceed(request);
        }
        // Only scheme, host and port come from the header, so any path in it is ignored. A header
        // with scheme https and no port sends the request's own path and query to that host on
        // port 443.
        HttpUrl url = request.url().newBuilder()
                .scheme(newBase.scheme())
                .host(newBase.host())
                .port(newBase.port())
                .build();
        // The header is removed so it never reaches the server.
        return chain.proceed(request.newBuilder().removeHeader(HEADER_BASE_URL).url(url).build());
    }
}
