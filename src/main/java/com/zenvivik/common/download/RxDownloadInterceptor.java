package com.zenvivik.common.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Wraps each response body in an RxResponseBody, so reading it reports progress to the listener.
 */
public class RxDownloadInterceptor implements Interceptor {

    private final RxResponseBody.IProgressListener mListener;

    public RxDownloadInterceptor(RxResponseBody.IProgressListener listener) {
        mListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        RxResponseBody body = new RxResponseBody(response.body());
        body.setListener(mListener);
        return response.newBuilder().body(body).build();
    }
}
