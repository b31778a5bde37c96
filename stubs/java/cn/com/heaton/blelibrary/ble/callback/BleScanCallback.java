// Stand-in for the Android-BLE library (not served): listener of Ble.startScan.
package cn.com.heaton.blelibrary.ble.callback;

/**
 * Called on the main thread.
 */
public abstract class BleScanCallback<T> {

    /**
     * A device seen by the scan; scanRecord is the raw advertisement (may be null).
     */
    public abstract void onLeScan(T device, int rssi, byte[] scanRecord);

    public void onStart() {
    }

    /**
     * The scan period ended or the scan was stopped.
     */
    public void onStop() {
    }

    /**
     * errorCode is a ScanCallback.SCAN_FAILED_* value.
     */
    public void onScanFailed(int errorCode) {
    }
}
