/*
 * Callbacks MyDeviceListModel uses to hand a view the saved-device list and connection-state
 * updates for one or all items.
 */
package com.zenvivik.bleclient.model.devicelist;

import com.zenvivik.bleclient.bean.item.BleDeviceItem;

import java.util.List;

public interface IMyDeviceListView {

    void onDeviceList(List<BleDeviceItem> deviceList);

    void onConnectChanged(BleDeviceItem item);

    void onConnectChanged(List<BleDeviceItem> list);
}
