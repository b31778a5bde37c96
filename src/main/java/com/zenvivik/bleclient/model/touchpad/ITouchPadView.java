/*
 * Callbacks for a touchpad screen that report scan-state and connection-state changes, each
 * flagged true when it comes from the user-started scan-and-connect flow.
 */
package com.zenvivik.bleclient.model.touchpad;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.zenvivik.bleclient.bean.state.ConnectState;
import com.zenvivik.bleclient.bean.state.ScanState;

public interface ITouchPadView {

    void onScanStateChanged(ScanState state, boolean isNotifyUser);

    void onConnectStateChanged(ConnectState state, BleDevice device, boolean isNotifyUser);
}
