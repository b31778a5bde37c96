package com.zenvivik.ble.protocol.event.touch;

/**
 * touch 事件的部分值
 */
public class TouchEventValue {

    /**
     * 坐标值为 None 时的基本单元字节值
     */
    public static final byte XY_NONE_BYTE = (byte) 0xff;

    /**
     * 坐标值为 None 时的数组表示
     */
    public static final byte[] XY_NONE_BYTES = new byte[]{XY_NONE_BYTE, XY_NONE_BYTE, XY_NONE_BYTE, XY_NONE_BYTE};

    /**
     * This class holds constants only. XY_NONE_BYTES is a shared mutable array, so callers must
     * never write into it.
     */
    private TouchEventValue() {
    }
}
