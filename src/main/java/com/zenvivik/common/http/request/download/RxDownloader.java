/*
 * Downloads a URL into a local file with Retrofit over OkHttp and reports the result through an
 * IRxDownloadListener. The constructor adds a progress interceptor that forwards to whichever
 * listener is set. download issues the request, writes the body with FileUtil.writeFile and turns
 * the boolean result into onSuccess or onFail. rxDownload wraps the same flow in an Observable of
 * RxDownloadState. The callbacks read mListener when they fire, so it must be set before download
 * is called.
 */
package com.zenvivik.common.http.request.download;

import com.zenvivik.common.download.RxDownloadInterceptor;
import com.zenvivik.common.download.RxDownloadService;
import com.zenvivik.common.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RxDownloader {
    private static final String TAG = "RxDownloader";

    private static final String DEFAULT_BASE_URL = "https://www.vendor.example/";
    private static final int DEFAULT_TIMEOUT = 15;

    private final Retrofit mRetrofit;
    private IRxDownloadListener mListener;

    public RxDownloader() {
        // The interceptor's lambda reads mListener each time it is called, so a listener set after
        // construction still gets the progress values.
        RxDownloadInterceptor interceptor = new RxDownloadInterceptor(progress -> {
            if (mListener != null) {
                mListener.onProgress(progress);
            }
        });

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(new HttpLoggingInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();

        // Retrofit.Builder.build needs a base URL, even for a client that only downloads.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(DEFAULT_BASE_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Each subscription creates its own downloader and listener, so concurrent subscriptions share
     * no state. Failures arrive as a FAIL element followed by completion, not as onError.
     */
    public static Observable<RxDownloadState> rxDownload(String url, File file) {
        return Observable.create(emitter -> {
            RxDownloader rxDownloader = new RxDownloader();
            rxDownloader.setListener(new IRxDownloadListener() {
                @Override
                public void onStart() {
                    emitter.onNext(RxDownloadState.START);
                }

                @Override
                public void onProgress(int progress) {
                    emitter.onNext(RxDownloadState.DOWNLOADING(progress));
                }

                @Override
                public void onFail(String fail) {
                    emitter.onNext(RxDownloadState.FAIL);
                    emitter.onComplete();
                }

                @Override
                public void onSuccess() {
                    emitter.onNext(RxDownloadState.SUCCESS);
                    emitter.onComplete();
                }
            });
            // Passing null schedulers leaves threading to whatever the caller applies to the
            // returned Observable.
            rxDownloader.download(url, file, null, null);
        });
    }

    /**
     * The request and file write run on the IO scheduler, and the callbacks run on the Android
     * main thread.
     */
    public Disposable download(String url, File file) {
        return download(url, file, Schedulers.io(), AndroidSchedulers.mainThread());
    }

    /**
     * The write happens inside map, upstream of observeOn, so it runs with the request. A true
     * result means the whole body reached the file.
     */
    public Disposable download(final String url, File file, Scheduler subScheduler, Scheduler obsScheduler) {
        Observable<Boolean> observable = mRetrofit.create(RxDownloadService.class)
                .download(url)
                .map(responseBody -> FileUtil.writeFile(responseBody.byteStream(), file));

        if (subScheduler != null) {
            observable = observable.subscribeOn(subScheduler);
        }

        if (obsScheduler != null) {
            observable = observable.observeOn(obsScheduler);
        }

        // doOnSubscribe comes after observeOn, so onStart fires on the thread that calls
        // subscribe, before the request begins.
        return observable.doOnSubscribe(disposable -> {
            if (mListener != null) {
                mListener.onStart();
            }
        }).subscribe(isSuccess -> {
            if (mListener != null) {
                if (isSuccess) {
                    mListener.onSuccess();
                } else {
                    // This branch runs when writeFile returned false, for example because the
                    // target file could not be created; no error message is available here.
                    mListener.onFail("");
                }
            }
        }, throwable -> {
            if (mListener != null) {
                // Exceptions from the request or the write end up here with their message, which
                // may be null.
                mListener.onFail(throwable.getMessage());
            }
        });
    }

    public void setListener(IRxDownloadListener listener) {
        mListener = listener;
    }
}
