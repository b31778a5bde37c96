// Stand-in for the Android-BLE library (not served): one remote device as the library reports it.
package cn.com.heaton.blelibrary.ble.model;

/**
 * Address, name and connection state of one remote device. Ble keeps one instance per address, so
 * a scanned device and the connected one are the same object.
 */
public class BleDevice {

    /**
     * Connection states as callers read them from getConnectionState().
     */
    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;

    private final String mBleAddress;
    private String mBleName;
    private int mConnectionState = DISCONNECTED;

    public BleDevice(String address, String name) {
        mBleAddress = address;
        mBleName = name;
    }

    public String getBleAddress() {
        return mBleAddress;
    }

    public String getBleName() {
        return mBleName;
    }

    public void setBleName(String name) {
        mBleName = name;
    }

    /**
     * 0: disconnected, 1: connecting, 2: connected.
     */
    public int getConnectionState() {
        return mConnectionState;
    }

    public void setConnectionState(int state) {
        mConnectionState = state;
    }

    public boolean isConnected() {
        return mConnectionState == CONNECTED;
    }

    @Override
    public String toString() {
        return "BleDevice{" +
                "address='" + mBleAddress + '\'' +
                ", name='" + mBleName + '\'' +
                ", connectionState=" + mConnectionState +
                '}';
    }
}
