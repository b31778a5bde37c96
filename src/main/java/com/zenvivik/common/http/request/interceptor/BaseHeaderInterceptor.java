package com.zenvivik.common.http.request.interceptor;

import com.zenvivik.common.http.request.Signature;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs every request: adds the Date and Authorization headers of Signature.headers, built from
 * the method, the url path, the body and the query parameters with the subclass's keys.
 */
public abstract class BaseHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();

        Map<String, String> params = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }

        // The path is signed as sent, with its leading "/".
        Map<String, String> headers = Signature.headers(ak(), sk(), request.method(),
                url.encodedPath(), request.body(), params);

        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }

    /**
     * Access key, named in the Authorization header.
     */
    protected abstract String ak();

    /**
     * Secret key, used only to compute the signature.
     */
    protected abstract String sk();
}
