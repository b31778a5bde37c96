/*
 * Callbacks OtherDeviceListModel drives: scan start, filtered scan results, scan failure, and
 * connection-state changes for one item or a whole list.
 */
package com.zenvivik.bleclient.model.devicelist;

import com.zenvivik.bleclient.bean.item.BleDeviceItem;

import java.util.List;

public interface IOtherDeviceListView {

    void onScanStart();

    void onScanResult(List<BleDeviceItem> deviceList);

    void onScanFailed();

    void onConnectChanged(BleDeviceItem deviceItem);

    void onConnectChanged(List<BleDeviceItem> deviceList);
}
