/*
 * Callbacks for one download's lifecycle: start, progress, failure with a message, and success.
 */
package com.zenvivik.common.http.request.download;

public interface IRxDownloadListener {
    void onStart();

    void onProgress(int progress);

    void onFail(String fail);

    void onSuccess();
}
