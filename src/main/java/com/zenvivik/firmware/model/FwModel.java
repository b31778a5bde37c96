/*
 * Implements the firmware model with three RxJava pipelines. deviceInfo reads the serial number
 * and versions from GlassManager and retries according to RetryInfo. newVersion asks the server
 * for an update and falls back to the version bundled with the app, or to an empty entity, so it
 * always emits a non-null FwVersionEntity. download reuses a firmware file whose MD5 already
 * matches. Otherwise it clears the target directory, then either downloads from the version's URL
 * with an MD5 check afterwards or copies the firmware from the app package. Each pipeline is cold,
 * and its work runs on whichever scheduler the subscriber chooses.
 */
package com.zenvivik.firmware.model;

import android.text.TextUtils;
import android.util.Log;

import com.zenvivik.common.base.CommonConfig;
import com.zenvivik.common.http.request.RequestFactory;
import com.zenvivik.common.http.request.download.RxDownloadState;
import com.zenvivik.common.http.request.download.RxDownloader;
import com.zenvivik.common.http.response.BaseResponse;
import com.zenvivik.common.http.response.RetryInfo;
import com.zenvivik.common.util.FileUtil;
import com.zenvivik.common.util.MD5Util;
import com.zenvivik.common.util.RxUtil;
import com.zenvivik.common.util.StringUtil;
import com.zenvivik.common.util.UrlUtil;
import com.zenvivik.firmware.FwAppLifecycleImpl;
import com.zenvivik.firmware.http.FwHttpRepository;
import com.zenvivik.firmware.http.FwRequestBodyEntity;
import com.zenvivik.firmware.util.FwDataUtil;
import com.zenvivik.firmware.util.FwUtil;
import com.zenvivik.glasssdk.core.GlassManager;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.RequestBody;

public class FwModel implements FwContract.Model {
    private static final String TAG = "FwModel";

    @Override
    public Observable<FwDeviceEntity> deviceInfo(RetryInfo retryInfo) {
        // The emitted item is ignored; map only delays the GlassManager reads until subscription,
        // on the subscriber's scheduler.
        Observable<FwDeviceEntity> observable = Observable
                .just("").map(s -> {
                    FwDeviceEntity deviceInfo = new FwDeviceEntity();
                    String sn = GlassManager.getInstance().getSN();
                    String version = GlassManager.getInstance().getVersionFromDevice();
                    String version7911 = GlassManager.getInstance().get7911VersionFromDevice();
                    deviceInfo.setSN(sn);
                    deviceInfo.setVersion(version);
                    // The numeric code is whatever StringUtil.getNumberFromString extracts from
                    // the version name; FwDeviceEntity.isAvailable needs it above 0.
                    deviceInfo.setVersionCode(StringUtil.getNumberFromString(version));
                    deviceInfo.setVersion7911(version7911);
                    return deviceInfo;
                });
        return RxUtil.observableRetryWhen(observable, retryInfo);
    }

    @Override
    public Observable<FwVersionEntity> newVersion(FwVersionEntity deviceInfo, RetryInfo retryInfo) {
        // Retries apply only to the remote call. If retries run out, onErrorReturn turns the error
        // into an empty response, so the fallback below still runs instead of the stream failing.
        Observable<BaseResponse<FwVersionEntity>> responseObservable = RxUtil.observableRetryWhen(newVersionRemote(deviceInfo), retryInfo);
        return responseObservable
                .onErrorReturn(throwable -> {
                    if (CommonConfig.getInstance().isDebug()) {
                        throwable.printStackTrace();
                    }
                    return new BaseResponse<>();
                })
                .map(response -> {
                    // Order of choice: a successful remote response with non-null data, then the
                    // bundled local version if FwUtil.needUpdate accepts it, then an empty entity.
                    if (response.isSuccess()) {
                        FwVersionEntity remoteVersion = response.getData();
                        Log.d(TAG, "remoteVersion: " + remoteVersion);
                        if (remoteVersion != null) {
                            return remoteVersion;
                        }
                    }
                    FwVersionEntity localVersion = FwDataUtil.localNewVersion(FwAppLifecycleImpl.getApp()).getData();
                    Log.d(TAG, "localVersion: " + localVersion);
                    if (FwUtil.needUpdate(localVersion, deviceInfo)) {
                        return localVersion;
                    }
                    // Returns a blank entity rather than null, because RxJava 2 map rejects a null
                    // result. Its empty fields make isAvailable false, so the presenter reports no
                    // new version.
                    return newVersionBase().getData();
                });
    }

    private Observable<BaseResponse<FwVersionEntity>> newVersionRemote(FwVersionEntity deviceInfo) {
        // Unusable or null device info skips the network and yields an empty response, which goes
        // through the same fallback as a failed request.
        if (deviceInfo != null && deviceInfo.isAvailable()) {
            // Sends the numeric version code as a string, not the version name, together with the
            // version7911 string.
            String version = String.valueOf(deviceInfo.getVersionCode());
            String version7911 = deviceInfo.getVersion7911();
            FwRequestBodyEntity requestBodyEntity = new FwRequestBodyEntity();
            requestBodyEntity.setCurVersion(version);
            requestBodyEntity.setCurSubVersion(version7911);
            RequestBody requestBody = RequestFactory.createRequestBody(requestBodyEntity);
            return FwHttpRepository.getInstance().fwService().firmware(requestBody);
        }
        return Observable.just(new BaseResponse<>());
    }

    private BaseResponse<FwVersionEntity> newVersionBase() {
        BaseResponse<FwVersionEntity> response = new BaseResponse<>();
        response.setData(new FwVersionEntity());
        return response;
    }

    @Override
    public Observable<RxDownloadState> download(FwVersionEntity versionVo) {
        // Defer runs the file checks again on each subscription and keeps them off the calling
        // thread.
        return Observable.defer(() -> {
            File file = FwUtil.firmwareFile(FwAppLifecycleImpl.getApp(), versionVo.getVersion());
            // A matching existing file short-circuits to a single SUCCESS with no START or
            // progress states.
            if (file.exists() && TextUtils.equals(MD5Util.md5(file), versionVo.getMd5())) {
                Log.d(TAG, "firmware exists and md5 matched");
                return Observable.just(RxDownloadState.SUCCESS);
            }
            // Empties the target file's directory before fetching, so a file with a mismatched
            // checksum is not left beside the new one.
            FileUtil.clearDirectory(file.getParentFile());
            // A valid URL means a remote download; otherwise the firmware is copied from the app
            // package.
            if (UrlUtil.checkUrl(versionVo.getUrl())) {
                // 文件不存在，或者版本没有匹配上需要从远程获取最新的版本
                Log.d(TAG, "download from remote");
                return RxDownloader.rxDownload(versionVo.getUrl(), file)
                        .map(state -> {
                            // Only a SUCCESS state is checked: a downloaded file whose MD5 differs
                            // from the expected checksum is deleted and reported as FAIL. Progress
                            // and other states pass through unchanged.
                            if (state.getState() == RxDownloadState.SUCCESS.getState()
                                    && !TextUtils.equals(MD5Util.md5(file), versionVo.getMd5())) {
                                Log.d(TAG, "downloaded firmware md5 mismatch");
                                file.delete();
                                return RxDownloadState.FAIL;
                            }
                            return state;
                        });
            }
            // 从固件包里取
            Log.d(TAG, "download from local");
            // The local copy emits START, then SUCCESS or FAIL, then completes, with no progress
            // states in between.
            return Observable.create(emitter -> {
                emitter.onNext(RxDownloadState.START);
                if (FwUtil.copyFirmware2SDCard(FwAppLifecycleImpl.getApp(), versionVo.getVersion(), file)) {
                    emitter.onNext(RxDownloadState.SUCCESS);
                } else {
                    emitter.onNext(RxDownloadState.FAIL);
                }
                emitter.onComplete();
            });
        });
    }
}
