package com.zenvivik.common.util;

import com.zenvivik.common.http.response.RetryInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class RxUtil {

    private RxUtil() {
    }

    /**
     * Disposes each given disposable that is not null and not yet disposed.
     */
    public static void dispose(Disposable... disposables) {
        for (Disposable disposable : disposables) {
            if (!isDisposed(disposable)) {
                disposable.dispose();
            }
        }
    }

    /**
     * True for null too, so a task that never started counts as finished.
     */
    public static boolean isDisposed(Disposable disposable) {
        return disposable == null || disposable.isDisposed();
    }

    /**
     * Resubscribes after an error, waiting the rule's delay before each try, up to its retry count;
     * the error after the last retry is passed on. Each subscriber gets its own count.
     */
    public static <T> Observable<T> observableRetryWhen(Observable<T> observable, RetryInfo retryInfo) {
        return observable.retryWhen(errors -> {
            int[] retries = {0};
            return errors.flatMap(throwable -> {
                if (retries[0]++ < retryInfo.getRetryCount()) {
                    return Observable.timer(retryInfo.getDelay(), retryInfo.getTimeUnit());
                }
                return Observable.error(throwable);
            });
        });
    }
}
