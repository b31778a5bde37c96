// Stand-in for the Android-BLE library (not served): listener of Ble.enableNotifyByUuid.
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Called on the main thread with each notification of the characteristic it was given for.
 */
public abstract class BleNotifyCallback<T> {

    public abstract void onChanged(T device, BluetoothGattCharacteristic characteristic);
}
