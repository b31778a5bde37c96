/*
 * Value type for download events: a state code plus a progress percent. Start, success and fail
 * are shared constants, while DOWNLOADING builds a fresh instance carrying its own progress, so
 * the shared constants always report a progress of 0.
 */
package com.zenvivik.common.download;

public class RxDownloadState {

    public final static int STATE_START = 0x01;
    public final static int STATE_DOWNLOADING = 0x02;
    public final static int STATE_SUCCESS = 0x03;
    public final static int STATE_FAIL = 0x04;

    public final static RxDownloadState START = new RxDownloadState(STATE_START);
    public final static RxDownloadState SUCCESS = new RxDownloadState(STATE_SUCCESS);
    public final static RxDownloadState FAIL = new RxDownloadState(STATE_FAIL);

    private int state;
    private int progress = 0;

    /**
     * Private, so instances come only from the three constants and DOWNLOADING.
     */
    private RxDownloadState(int state) {
        this.state = state;
    }

    public static RxDownloadState DOWNLOADING(int progress) {
        RxDownloadState downloadingState = new RxDownloadState(STATE_DOWNLOADING);
        downloadingState.progress = progress;
        return downloadingState;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
