package com.zenvivik.bleclient.bean.state;

/**
 * State of a scan for a saved device.
 */
public enum ScanState {
    SCANNING,
    SCAN_FAILED
}
