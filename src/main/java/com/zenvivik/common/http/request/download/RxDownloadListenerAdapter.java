/*
 * Gives every download callback an empty body, so a listener can extend it and override only the
 * events it cares about.
 */
package com.zenvivik.common.http.request.download;

public class RxDownloadListenerAdapter implements IRxDownloadListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onFail(String fail) {

    }

    @Override
    public void onSuccess() {

    }
}
