/*
 * Base for HTTP repositories. The constructor builds one OkHttp client with 15-second connect,
 * read and write timeouts and retry on connection failure, adds the interceptors from
 * interceptors(), and wraps the client in a Retrofit instance with Gson conversion and RxJava2
 * call adapters. Subclasses supply baseUrl and get that instance through retrofit().
 */
package com.zenvivik.common.http.request;

import com.zenvivik.common.base.CommonConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseHttpRepository {
    public static final long DEFAULT_TIMEOUT = 15L;
    private final Retrofit mRetrofit;

    public BaseHttpRepository() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        // This is called from the constructor, so subclass overrides of interceptors and baseUrl
        // run before the subclass's own fields are initialized.
        List<Interceptor> interceptors = interceptors();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }

        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    protected abstract String baseUrl();

    protected List<Interceptor> interceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        // Body-level logging is added only if CommonConfig's debug flag is already set when the
        // repository is constructed.
        if (CommonConfig.getInstance().isDebug()) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            interceptors.add(logInterceptor);
        }
        return interceptors;
    }

    protected Retrofit retrofit() {
        return mRetrofit;
    }

}
