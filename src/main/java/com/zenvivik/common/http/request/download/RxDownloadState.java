/*
 * An immutable value for one download event, built by RxDownloader.rxDownload from listener
 * callbacks. Subscribers branch on getState and read getProgress only for the downloading state.
 */
package com.zenvivik.common.http.request.download;

public class RxDownloadState {

    public static final int STATE_START = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAIL = 4;

    /**
     * Start, success and fail are shared singletons whose progress stays 0, so compare events by
     * getState rather than by identity.
     */
    public static final RxDownloadState START = new RxDownloadState(STATE_START);
    public static final RxDownloadState SUCCESS = new RxDownloadState(STATE_SUCCESS);
    public static final RxDownloadState FAIL = new RxDownloadState(STATE_FAIL);

    private int state;
    private int progress = 0;

    private RxDownloadState(int state) {
        this.state = state;
    }

    /**
     * Builds a new instance on each call because each one carries its own progress value.
     */
    public static RxDownloadState DOWNLOADING(int progress) {
        RxDownloadState state = new RxDownloadState(STATE_DOWNLOADING);
        state.progress = progress;
        return state;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
