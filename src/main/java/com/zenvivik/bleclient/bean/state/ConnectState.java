package com.zenvivik.bleclient.bean.state;

/**
 * Connection state of one device. READY follows CONNECTED once the services are set up; FAILED
 * is a connect attempt that did not succeed.
 */
public enum ConnectState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    READY,
    FAILED
}
