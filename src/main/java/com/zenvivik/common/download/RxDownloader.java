/*
 * Downloads a URL into a file through Retrofit and OkHttp, reporting start, progress, success and
 * failure to one listener. The constructor builds a client whose download interceptor forwards
 * progress to the current listener. download maps the streamed body through FileUtil.writeFile and
 * turns its boolean result, or an error, into callbacks. rxDownload wraps a fresh downloader for
 * each subscription and turns those callbacks into a stream of RxDownloadState values. Set the
 * listener before calling download, because onStart fires as soon as the download is subscribed.
 */
package com.zenvivik.common.download;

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
    /**
     * Applies only to the connect timeout, in seconds; read and write timeouts keep the OkHttp
     * defaults.
     */
    private static final int DEFAULT_TIMEOUT = 15;

    private IRxDownloadListener mListener;
    private final Retrofit mRetrofit;

    public RxDownloader() {
        // The listener field is read on every progress call, so a listener set after construction
        // still gets updates.
        RxDownloadInterceptor downloadInterceptor = new RxDownloadInterceptor(progress -> {
            if (mListener != null) {
                mListener.onProgress(progress);
            }
        });
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(downloadInterceptor)
                .addInterceptor(new HttpLoggingInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(DEFAULT_BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static Observable<RxDownloadState> rxDownload(String url, final File file) {
        // Each subscriber gets its own downloader, so listeners stay separate. A failure emits
        // FAIL and then completes normally instead of calling onError, so subscribers must check
        // the state.
        return Observable.create(emitter -> {
            RxDownloader downloader = new RxDownloader();
            downloader.setListener(new IRxDownloadListener() {
                @Override
                public void onStart() {
                    emitter.onNext(RxDownloadState.START);
                }

                @Override
                public void onProgress(int progress) {
                    emitter.onNext(RxDownloadState.DOWNLOADING(progress));
                }

                @Override
                public void onSuccess() {
                    emitter.onNext(RxDownloadState.SUCCESS);
                    emitter.onComplete();
                }

                @Override
                public void onFail(String error) {
                    emitter.onNext(RxDownloadState.FAIL);
                    emitter.onComplete();
                }
            });
            // Null schedulers mean no subscribeOn or observeOn is applied, so the request and the
            // file write run on whichever thread subscribes to the returned Observable.
            downloader.download(url, file, null, null);
        });
    }

    public Disposable download(final String url, final File output) {
        // Defaults: network and file work run on the IO pool, and callbacks run on the Android
        // main thread.
        return download(url, output, Schedulers.io(), AndroidSchedulers.mainThread());
    }

    public Disposable download(final String url, final File output,
                               Scheduler processScheduler, Scheduler resultScheduler) {
        RxDownloadService downloadService = mRetrofit.create(RxDownloadService.class);
        // The map runs on the processing scheduler and returns FileUtil.writeFile's result, which
        // decides between onSuccess and onFail.
        Observable<Boolean> observable = downloadService.download(url)
                .map(data -> FileUtil.writeFile(data.byteStream(), output));
        if (processScheduler != null) {
            observable = observable.subscribeOn(processScheduler);
        }
        if (resultScheduler != null) {
            observable = observable.observeOn(resultScheduler);
        }
        // onStart fires at subscription, before the request is sent.
        return observable.doOnSubscribe(disposable -> {
            if (mListener != null) {
                mListener.onStart();
            }
        }).subscribe(success -> {
            if (mListener != null) {
                if (success) {
                    mListener.onSuccess();
                } else {
                    // A false write result reports an empty error message; a thrown error passes
                    // its own message, which can be null.
                    mListener.onFail("");
                }
            }
        }, throwable -> {
            if (mListener != null) {
                mListener.onFail(throwable.getMessage());
            }
        });
    }

    public void setListener(IRxDownloadListener listener) {
        mListener = listener;
    }
}
