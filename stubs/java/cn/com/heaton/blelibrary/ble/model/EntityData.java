// Stand-in for the Android-BLE library (not served): a long payload that Ble.writeEntity splits into packets.
package cn.com.heaton.blelibrary.ble.model;

/**
 * Data for one device address, written to the write characteristic in pieces of packLength bytes.
 */
public class EntityData {

    private final String mAddress;
    private final boolean mAutoWriteMode;
    private final int mPackLength;
    private final byte[] mData;

    private EntityData(Builder builder) {
        mAddress = builder.mAddress;
        mAutoWriteMode = builder.mAutoWriteMode;
        mPackLength = builder.mPackLength;
        mData = builder.mData;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * True: each packet is written after the write callback of the one before.
     */
    public boolean isAutoWriteMode() {
        return mAutoWriteMode;
    }

    public int getPackLength() {
        return mPackLength;
    }

    public byte[] getData() {
        return mData;
    }

    public static class Builder {
        private String mAddress;
        private boolean mAutoWriteMode;
        /**
         * 20 bytes fit one write at the default ATT MTU of 23.
         */
        private int mPackLength = 20;
        private byte[] mData;

        public Builder setAddress(String address) {
            mAddress = address;
            return this;
        }

        public Builder setAutoWriteMode(boolean autoWriteMode) {
            mAutoWriteMode = autoWriteMode;
            return this;
        }

        public Builder setPackLength(int packLength) {
            mPackLength = packLength;
            return this;
        }

        public Builder setData(byte[] data) {
            mData = data;
            return this;
        }

        public EntityData build() {
            return new EntityData(this);
        }
    }
}
