package com.zenvivik.ble.protocol.event.touch;

import com.zenvivik.ble.protocol.base.BaseIndex;

/**
 * Touch 事件的位置索引
 */
public class TouchEventIndex extends BaseIndex {

    /**
     * touch 事件的唯一识别编号，每一轮事件都不重复
     */
    public static final int FRAME_ID = 1;

    /**
     * touch 事件 动作
     */
    public static final int ACTION = 3;

    /**
     * 点 1 的 X 轴位置的第一个字节
     */
    public static final int X1_1 = 4;

    /**
     * 点 1 的 X 轴位置的第二个字节
     */
    public static final int X1_2 = 5;

    /**
     * 点 1 的 Y 轴位置的第一个字节
     */
    public static final int Y1_1 = 6;

    /**
     * 点 1 的 Y 轴位置的第二个字节
     */
    public static final int Y1_2 = 7;

    /**
     * 点 2 的 X 轴位置的第一个字节
     */
    public static final int X2_1 = 8;

    /**
     * 点 2 的 X 轴位置的第二个字节
     */
    public static final int X2_2 = 9;

    /**
     * 点 2 的 Y 轴位置的第一个字节
     */
    public static final int Y2_1 = 10;

    /**
     * 点 2 的 Y 轴位置的第二个字节
     */
    public static final int Y2_2 = 11;

    /**
     * 点 3 的 X 轴位置的第一个字节
     */
    public static final int X3_1 = 12;

    /**
     * 点 3 的 X 轴位置的第二个字节
     */
    public static final int X3_2 = 13;

    /**
     * 点 3 的 Y 轴位置的第一个字节
     */
    public static final int Y3_1 = 14;

    /**
     * 点 3 的 Y 轴位置的第二个字节
     */
    public static final int Y3_2 = 15;

    /**
     * 点 4 的 X 轴位置的第一个字节
     */
    public static final int X4_1 = 16;

    /**
     * 点 4 的 X 轴位置的第二个字节
     */
    public static final int X4_2 = 17;

    /**
     * 点 4 的 Y 轴位置的第一个字节
     */
    public static final int Y4_1 = 18;

    /**
     * 点 4 的 Y 轴位置的第二个字节
     */
    public static final int Y4_2 = 19;

}
