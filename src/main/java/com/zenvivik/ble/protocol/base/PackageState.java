package com.zenvivik.ble.protocol.base;

/**
 * State of one package of a payload split over several packets, sent in the PACKAGE_STATE byte.
 * Only the last package of a payload is COMPLETE.
 */
public enum PackageState {
    ONGOING(0),
    COMPLETE(1);

    private final int state;

    PackageState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
