/*
 * Defines the contract between the firmware model and its view. The model exposes three Rx
 * streams: reading device info, finding a newer version and fetching the firmware file. The view
 * receives loading, success and failure callbacks for each of those three steps.
 */
package com.zenvivik.firmware.model;

import com.zenvivik.common.http.request.download.RxDownloadState;
import com.zenvivik.common.http.response.RetryInfo;

import io.reactivex.Observable;

public interface FwContract {
    interface Model {
        Observable<FwDeviceEntity> deviceInfo(RetryInfo retryInfo);

        Observable<FwVersionEntity> newVersion(FwVersionEntity deviceInfo, RetryInfo retryInfo);

        /**
         * Emits download states rather than a file, so callers track start, progress, success and
         * failure.
         */
        Observable<RxDownloadState> download(FwVersionEntity versionVo);
    }

    interface View {
        void onDeviceLoading();

        void onDeviceSuccess(FwDeviceEntity deviceInfo);

        void onDeviceFail();

        void onVersionLoading();

        void onVersionNew(FwVersionEntity newVersion);

        void onVersionNone();

        void onDownloadStart();

        void onDownloading(int progress);

        void onDownloadSuccess();

        void onDownloadFail();
    }
}
