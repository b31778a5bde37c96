// Stand-in for the Android-BLE library (not served): listener of one connection.
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGatt;

/**
 * Called on the main thread.
 */
public abstract class BleConnectCallback<T> {

    /**
     * The device's getConnectionState() changed: 0 disconnected, 1 connecting, 2 connected.
     */
    public abstract void onConnectionChanged(T device);

    /**
     * errorCode is the GATT status of the failed attempt.
     */
    public void onConnectFailed(T device, int errorCode) {
    }

    public void onServicesDiscovered(T device, BluetoothGatt gatt) {
    }

    /**
     * Services are discovered and notification on the read characteristic is set up: the device
     * takes writes.
     */
    public void onReady(T device) {
    }
}
