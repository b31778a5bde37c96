// Stand-in for the Android-BLE library (not served): listener of Ble.writeEntity.
package cn.com.heaton.blelibrary.ble.callback;

/**
 * Called on the main thread once all packets are written, or at the first one that fails.
 */
public abstract class BleWriteEntityCallback<T> {

    public abstract void onWriteSuccess();

    public void onWriteFailed() {
    }
}
