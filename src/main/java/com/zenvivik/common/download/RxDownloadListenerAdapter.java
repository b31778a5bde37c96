/*
 * Implements every download callback as an empty method, so a subclass overrides only the events
 * it needs.
 */
package com.zenvivik.common.download;

public class RxDownloadListenerAdapter implements IRxDownloadListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFail(String error) {
    }
}
