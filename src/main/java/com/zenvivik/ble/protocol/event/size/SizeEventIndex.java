package com.zenvivik.ble.protocol.event.size;

import com.zenvivik.ble.protocol.base.BaseIndex;

/**
 * Size 事件的位置索引
 */
public class SizeEventIndex extends BaseIndex {

    /**
     * 宽度的第一个字节
     */
    public static final int WIDTH_1 = 1;

    /**
     * 宽度的第二个字节
     */
    public static final int WIDTH_2 = 2;

    /**
     * 高度的第一个字节
     */
    public static final int HEIGHT_1 = 3;

    /**
     * 高度的第二个字节
     */
    public static final int HEIGHT_2 = 4;

}
