/*
 * Mouse frame layout: event id at 0, frame id at 1, action at 2, two-byte signed x at 3 and 4,
 * two-byte signed y at 5 and 6, and the one-byte scale at 7.
 */
package com.zenvivik.ble.protocol.event.mouse;

import com.zenvivik.ble.protocol.base.BaseIndex;

public class MouseEventIndex extends BaseIndex {
    /**
     * 帧id
     */
    public static final int FRAME_ID = 1;
    public static final int DISTANCE_X_1 = 3;
    public static final int DISTANCE_X_2 = 4;
    public static final int DISTANCE_Y_1 = 5;
    public static final int DISTANCE_Y_2 = 6;
    public static final int ACTION = 2;

    /**
     * 此数值不为0时，DISTANCE_X_1 和 DISTANCE_Y_2那段数值是1倍时的数值，再乘以或者除以此数值
     */
    public static final int DISTANCE_SCALE = 7;
}
