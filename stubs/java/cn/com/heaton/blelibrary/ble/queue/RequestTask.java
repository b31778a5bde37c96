// Stand-in for the Android-BLE library (not served): one entry of Ble.writeQueue.
package cn.com.heaton.blelibrary.ble.queue;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

/**
 * Data written to each of the devices after the task has waited delay ms in the queue.
 */
public class RequestTask {

    private final long mDelay;
    private final BleDevice[] mDevices;
    private final byte[] mData;

    private RequestTask(Builder builder) {
        mDelay = builder.mDelay;
        mDevices = builder.mDevices;
        mData = builder.mData;
    }

    public long getDelay() {
        return mDelay;
    }

    public BleDevice[] getDevices() {
        return mDevices;
    }

    public byte[] getData() {
        return mData;
    }

    public static class Builder {
        private long mDelay;
        private BleDevice[] mDevices = new BleDevice[0];
        private byte[] mData;

        public Builder delay(long delay) {
            mDelay = delay;
            return this;
        }

        public Builder devices(BleDevice... devices) {
            mDevices = devices;
            return this;
        }

        public Builder data(byte[] data) {
            mData = data;
            return this;
        }

        public RequestTask build() {
            return new RequestTask(this);
        }
    }
}
