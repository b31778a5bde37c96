/*
 * Maps Android pointer ids 0 to 3 to the four byte positions that hold each pointer's coordinates
 * in a touch event array. Each constant pairs a PointerId value with an XYIndex array, and get
 * looks a constant up by pointer id for TouchEventProtocol.serEvent.
 */
package com.zenvivik.ble.protocol.event.touch;

import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.X1_1;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.X1_2;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.X2_1;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.X2_2;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.X3_1;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.X3_2;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.X4_1;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.X4_2;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.Y1_1;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.Y1_2;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.Y2_1;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.Y2_2;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.Y3_1;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.Y3_2;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.Y4_1;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.Y4_2;

/**
 * 触摸点编号与其坐标字节位置的对应关系
 */
public enum TouchPointerIndex {

    POINTER_1(PointerId.POINTER_1, XYIndex.POINTER_1),
    POINTER_2(PointerId.POINTER_2, XYIndex.POINTER_2),
    POINTER_3(PointerId.POINTER_3, XYIndex.POINTER_3),
    POINTER_4(PointerId.POINTER_4, XYIndex.POINTER_4);

    private final int pointerId;
    private final int[] xyIndex;

    TouchPointerIndex(int pointerId, int[] xyIndex) {
        this.pointerId = pointerId;
        this.xyIndex = xyIndex;
    }

    /**
     * Returns the shared array itself, not a copy, so callers must only read it; writing to it
     * would change the layout for every later event.
     */
    public int[] getXYIndex() {
        return xyIndex;
    }

    public int getPointerId() {
        return pointerId;
    }

    /**
     * A linear search over the four constants; any id without a constant, such as 4 or -1, yields
     * null, which callers must check.
     */
    public static TouchPointerIndex get(int pointerId) {
        for (TouchPointerIndex pointerIndex : values()) {
            if (pointerIndex.getPointerId() == pointerId) {
                return pointerIndex;
            }
        }
        return null;
    }

    public interface PointerId {

        int POINTER_1 = 0;
        int POINTER_2 = 1;
        int POINTER_3 = 2;
        int POINTER_4 = 3;
    }

    private interface XYIndex {

        /**
         * Each array lists x low, x high, y low, y high, so pointer 1 fills positions 4 to 7 and
         * pointer 4 fills 16 to 19, matching the order XYToBytes produces.
         */
        int[] POINTER_1 = new int[]{X1_1, X1_2, Y1_1, Y1_2};
        int[] POINTER_2 = new int[]{X2_1, X2_2, Y2_1, Y2_2};
        int[] POINTER_3 = new int[]{X3_1, X3_2, Y3_1, Y3_2};
        int[] POINTER_4 = new int[]{X4_1, X4_2, Y4_1, Y4_2};
    }
}
