package com.zenvivik.common.download;

/**
 * onFail may receive an empty string, or a null message, as error.
 */
public interface IRxDownloadListener {

    /**
     * 下载开始
     */
    void onStart();

    /**
     * 下载进度
     *
     * @param progress 下载进度
     */
    void onProgress(int progress);

    /**
     * 下载成功
     */
    void onSuccess();

    /**
     * 下载失败
     */
    void onFail(String error);

}
