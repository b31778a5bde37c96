// Stand-in for the Android-BLE library (not served): the listener of every device event, set with Ble.options().setBleWrapperCallback.
package cn.com.heaton.blelibrary.ble.callback.wrapper;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Called on the main thread. Every method does nothing unless overridden.
 */
public abstract class BleWrapperCallback<T> {

    /**
     * The device's getConnectionState() changed: 0 disconnected, 1 connecting, 2 connected.
     */
    public void onConnectionChanged(T device) {
    }

    /**
     * errorCode is the GATT status of the failed attempt.
     */
    public void onConnectFailed(T device, int errorCode) {
    }

    public void onServicesDiscovered(T device, BluetoothGatt gatt) {
    }

    /**
     * Services are discovered and notification on the read characteristic is set up.
     */
    public void onReady(T device) {
    }

    /**
     * A notification or indication; characteristic.getValue() holds its bytes.
     */
    public void onChanged(T device, BluetoothGattCharacteristic characteristic) {
    }

    public void onNotifySuccess(T device) {
    }

    public void onNotifyFailed(T device, int failedCode) {
    }

    public void onNotifyCanceled(T device) {
    }

    public void onWriteSuccess(T device, BluetoothGattCharacteristic characteristic) {
    }

    public void onWriteFailed(T device, int failedCode) {
    }

    /**
     * Ble issues no reads, so the two read methods are never called by it.
     */
    public void onReadSuccess(T device, BluetoothGattCharacteristic characteristic) {
    }

    public void onReadFailed(T device, int failedCode) {
    }

    public void onMtuChanged(T device, int mtu, int status) {
    }
}
