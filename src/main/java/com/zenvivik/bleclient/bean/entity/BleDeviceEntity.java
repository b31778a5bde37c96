/*
 * Holds one BLE device's address, name, connection state and last RSSI for the app. It is built
 * either from plain values or from the library's BleDevice, whose integer connection state
 * convertState maps to ConnectState.
 */
package com.zenvivik.bleclient.bean.entity;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.zenvivik.bleclient.bean.state.ConnectState;

public class BleDeviceEntity {

    private String address;
    private String name;

    /**
     * New entities start disconnected with no RSSI reading, and Integer.MIN_VALUE stays until
     * setRssi is called, as the scan callback does.
     */
    private ConnectState connectState = ConnectState.DISCONNECTED;
    private int rssi = Integer.MIN_VALUE;

    public BleDeviceEntity(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /**
     * Copies the address and name, then converts the device's current integer state, so later
     * changes on the BleDevice are not reflected in this entity.
     */
    public BleDeviceEntity(BleDevice bleDevice) {
        this(bleDevice.getBleAddress(), bleDevice.getBleName());
        setConnectState(bleDevice.getConnectionState());
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ConnectState getConnectState() {
        return connectState;
    }

    public void setConnectState(int state) {
        setConnectState(convertState(state));
    }

    // Maps the library's connection state values to ConnectState
    public static ConnectState convertState(int state) {
        switch (state) {
            case BleDevice.CONNECTED: {
                return ConnectState.CONNECTED;
            }
            case BleDevice.CONNECTING: {
                return ConnectState.CONNECTING;
            }
            // State 0 and any unrecognised value both fall through to DISCONNECTED, so
            // convertState never returns null.
            case 0:
            default: {
                return ConnectState.DISCONNECTED;
            }
        }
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
        return "BleDeviceEntity{" +
                "address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", connectState=" + connectState +
                ", rssi=" + rssi +
                '}';
    }
}
