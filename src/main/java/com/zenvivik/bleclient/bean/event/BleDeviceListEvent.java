package com.zenvivik.bleclient.bean.event;

/**
 * EventBus event asking the touchpad to open the device list.
 */
public class BleDeviceListEvent {
}
