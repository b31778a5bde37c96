/*
 * Connects the firmware model to its view for three independent steps: reading device info,
 * checking for a new version and downloading. Each step keeps its own Disposable, and a new call
 * is ignored while the previous subscription of that kind is still live. Work is subscribed on the
 * io scheduler, and results arrive on the Android main thread. Every callback checks mView for
 * null, so results arriving after the view is gone are dropped. Each subscription is also handed
 * to the inherited addDispose. Stream errors map to the same failure or no-version callbacks as
 * unusable results, so the view sees one outcome per request.
 */
package com.zenvivik.firmware.model;

import android.util.Log;

import com.zenvivik.common.base.BasePresenter;
import com.zenvivik.common.http.request.download.RxDownloadState;
import com.zenvivik.common.http.response.RetryInfo;
import com.zenvivik.common.util.RxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FwPresenter extends BasePresenter<FwContract.Model, FwContract.View> {
    private static final String TAG = "FwPresenter";

    /**
     * RxJava 2 lambda observers become disposed once they complete or fail, so these fields allow
     * a new request after the previous one finishes.
     */
    private Disposable mDeviceInfoDisposable;
    private Disposable mNewVersionDisposable;
    private Disposable mDownloadDisposable;

    public FwPresenter(FwContract.Model model, FwContract.View view) {
        super(model, view);
    }

    /**
     * Convenience form that skips the loading callback.
     */
    public void deviceInfo() {
        deviceInfo(false);
    }

    public void deviceInfo(boolean isLoading) {
        // Returns without doing anything if there is no model or a device request is still
        // running.
        if (mModel == null || !RxUtil.isDisposed(mDeviceInfoDisposable)) {
            return;
        }
        if (isLoading && mView != null) {
            mView.onDeviceLoading();
        }
        Log.d(TAG, "request deviceInfo");
        mDeviceInfoDisposable = mModel.deviceInfo(RetryInfo.SHORT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceInfo -> {
                    if (mView != null) {
                        // Device info the model returns but that is not usable is treated the same
                        // as an error.
                        if (deviceInfo.isAvailable()) {
                            mView.onDeviceSuccess(deviceInfo);
                        } else {
                            mView.onDeviceFail();
                        }
                    }
                }, throwable -> {
                    if (mView != null) {
                        mView.onDeviceFail();
                    }
                    throwable.printStackTrace();
                });
        addDispose(mDeviceInfoDisposable);
    }

    public void newVersion(FwVersionEntity deviceInfo) {
        newVersion(deviceInfo, false);
    }

    /**
     * The isLoading flag only controls whether onVersionLoading fires before the request.
     */
    public void newVersion(FwVersionEntity deviceInfo, boolean isLoading) {
        if (mModel == null || !RxUtil.isDisposed(mNewVersionDisposable)) {
            return;
        }
        Log.d(TAG, "request new version = " + deviceInfo);
        if (isLoading && mView != null) {
            mView.onVersionLoading();
        }
        mNewVersionDisposable = mModel.newVersion(deviceInfo, RetryInfo.SHORT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newVersionVo -> {
                    if (mView != null) {
                        Log.d(TAG, "new version: " + newVersionVo);
                        // The model's blank fallback entity is not available and ends up here as
                        // onVersionNone.
                        if (newVersionVo.isAvailable()) {
                            mView.onVersionNew(newVersionVo);
                        } else {
                            mView.onVersionNone();
                        }
                    }
                }, throwable -> {
                    if (mView != null) {
                        mView.onVersionNone();
                    }
                    throwable.printStackTrace();
                });
        addDispose(mNewVersionDisposable);
    }

    /**
     * Unlike the other two steps, no loading callback is fired here; the START state from the
     * stream serves that role.
     */
    public void download(FwVersionEntity newVersionVo) {
        if (mModel == null || !RxUtil.isDisposed(mDownloadDisposable)) {
            return;
        }
        Log.d(TAG, "download: " + newVersionVo);
        mDownloadDisposable = mModel.download(newVersionVo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadState -> {
                    if (mView == null) {
                        return;
                    }
                    // state codes: 1 start, 2 progress, 3 success, 4 fail
                    switch (downloadState.getState()) {
                        case RxDownloadState.STATE_START:
                            mView.onDownloadStart();
                            break;
                        case RxDownloadState.STATE_DOWNLOADING:
                            mView.onDownloading(downloadState.getProgress());
                            break;
                        case RxDownloadState.STATE_SUCCESS:
                            mView.onDownloadSuccess();
                            break;
                        case RxDownloadState.STATE_FAIL:
                            mView.onDownloadFail();
                            break;
                        default:
                    }
                }, throwable -> {
                    // A stream error is reported like a FAIL state, so the view sees a single
                    // failure path.
                    if (mView != null) {
                        mView.onDownloadFail();
                    }
                    throwable.printStackTrace();
                });
        addDispose(mDownloadDisposable);
    }
}
