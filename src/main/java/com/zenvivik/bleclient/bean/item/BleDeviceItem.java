/*
 * Row model for the device list: address and name are fixed, while connect state and rssi can
 * change after the row is made; obtain copies all four values from a BleDeviceEntity into a fresh
 * item.
 */
package com.zenvivik.bleclient.bean.item;

import com.zenvivik.bleclient.bean.entity.BleDeviceEntity;
import com.zenvivik.bleclient.bean.state.ConnectState;
import com.zenvivik.common.base.BaseItem;

/**
 * One row of a device list. Connect state starts as DISCONNECTED and rssi as Integer.MIN_VALUE
 * unless taken from an entity.
 */
public class BleDeviceItem extends BaseItem {

    private final String address;
    private final String name;

    private ConnectState connectState = ConnectState.DISCONNECTED;
    /**
     * Integer.MIN_VALUE is the lowest int, so any rssi set later is higher than this starting
     * value.
     */
    private int rssi = Integer.MIN_VALUE;

    public BleDeviceItem(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /**
     * A new item carrying the entity's address, name, connect state and rssi.
     */
    public static BleDeviceItem obtain(BleDeviceEntity entity) {
        // Values are copied, so later setConnectState or setRssi calls on the item leave the
        // entity unchanged.
        BleDeviceItem item = new BleDeviceItem(entity.getAddress(), entity.getName());
        item.setConnectState(entity.getConnectState());
        item.setRssi(entity.getRssi());
        return item;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public ConnectState getConnectState() {
        return connectState;
    }

    public void setConnectState(ConnectState connectState) {
        this.connectState = connectState;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        // position is not a field here; it comes from BaseItem through getPosition.
        return "BleDeviceItem{" +
                "address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", connectState=" + connectState +
                ", rssi=" + rssi +
                ", position=" + getPosition() +
                '}';
    }
}
