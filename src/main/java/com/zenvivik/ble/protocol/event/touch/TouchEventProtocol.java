/*
 * Encodes an Android MotionEvent into one fixed-size touch event array. newData sets the event id
 * and a frame id of 0, and fills all sixteen coordinate bytes with XY_NONE_BYTE. serEvent then
 * overwrites the action byte and the four coordinate bytes of each pointer whose id
 * TouchPointerIndex maps, so unmapped or absent fingers read as None. Coordinates go through serXY
 * as two little-endian shorts.
 */
package com.zenvivik.ble.protocol.event.touch;

import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.ACTION;
import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.FRAME_ID;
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
import static com.zenvivik.ble.protocol.event.touch.TouchEventValue.XY_NONE_BYTE;
import static com.zenvivik.ble.protocol.event.touch.TouchEventValue.XY_NONE_BYTES;

import android.view.MotionEvent;

import com.zenvivik.ble.protocol.EventId;
import com.zenvivik.ble.protocol.ProtocolConstant;
import com.zenvivik.ble.protocol.util.BleByteUtil;

/**
 * touch 事件
 */
public class TouchEventProtocol {

    /**
     * Equals the number of TouchPointerIndex constants, four, which is how many pointers one array
     * can carry.
     */
    public static final int MAX_POINTER_SIZE = TouchPointerIndex.values().length;

    /**
     * 序列化通用触摸事件，最多支持同时记录 4 根手指的触摸情况，长度为 20
     */
    public static byte[] serEvent(MotionEvent motionEvent) {
        byte[] eventData = newData();
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
            int pointerId = motionEvent.getPointerId(i);
            TouchPointerIndex pointerIndex = TouchPointerIndex.get(pointerId);
            // Pointers whose id has no slot, such as id 4 or above, are skipped. The action byte
            // is therefore written only if at least one pointer is mapped, and otherwise stays 0.
            if (pointerIndex != null) {
                eventData[ACTION] = serAction(motionEvent);
                byte[] xyBytes = serXY(motionEvent, pointerId);
                // xyBytes holds x low, x high, y low, y high, matching the order of the pointer's
                // four positions.
                for (int j = 0; j < pointerIndex.getXYIndex().length; j++) {
                    eventData[pointerIndex.getXYIndex()[j]] = xyBytes[j];
                }
            }
        }

        return eventData;
    }

    /**
     * TODO 到底用 getX()、getRawX()？
     * TODO 到底用 getY()、getRawY()？
     */
    public static byte[] serXY(MotionEvent motionEvent, int pointerId) {
        // The pointer id is turned back into the event's current index. If that lookup or the
        // coordinate read throws, the pointer's four bytes become None, the same as newData's
        // default.
        try {
            int pointerIndex = motionEvent.findPointerIndex(pointerId);
            // The short cast truncates float coordinates toward zero, so 123.9 becomes 123; values
            // outside -32768..32767 do not come out unchanged.
            return BleByteUtil.XYToBytes((short) motionEvent.getX(pointerIndex), (short) motionEvent.getY(pointerIndex));
        } catch (Exception e) {
            e.printStackTrace();
            return XY_NONE_BYTES;
        }
    }

    /**
     * 序列化 Touch 事件中的动作
     */
    public static byte serAction(MotionEvent motionEvent) {
        return serAction(motionEvent.getActionMasked());
    }

    /**
     * The masked action is kept as one unsigned byte, so ACTION_MOVE (2) is written as 2, and
     * codes above 255 would keep only their low eight bits.
     */
    public static byte serAction(int action) {
        return BleByteUtil.intToByte(action, false);
    }

    /**
     * 反序列化 Touch 事件中的动作
     */
    public static int deserAction(byte action) {
        return BleByteUtil.byteToInt(action, false);
    }

    /**
     * 生成默认值，首字节为事件类型
     */
    public static byte[] newData() {
        byte[] eventData = new byte[ProtocolConstant.MAX_BYTE_SIZE];
        eventData[TouchEventIndex.EVENT_ID] = EventId.TOUCH;
        eventData[FRAME_ID] = 0;

        // 所有坐标默认填充为 None
        eventData[X1_1] = XY_NONE_BYTE;
        eventData[X1_2] = XY_NONE_BYTE;
        eventData[Y1_1] = XY_NONE_BYTE;
        eventData[Y1_2] = XY_NONE_BYTE;
        eventData[X2_1] = XY_NONE_BYTE;
        eventData[X2_2] = XY_NONE_BYTE;
        eventData[Y2_1] = XY_NONE_BYTE;
        eventData[Y2_2] = XY_NONE_BYTE;
        eventData[X3_1] = XY_NONE_BYTE;
        eventData[X3_2] = XY_NONE_BYTE;
        eventData[Y3_1] = XY_NONE_BYTE;
        eventData[Y3_2] = XY_NONE_BYTE;
        eventData[X4_1] = XY_NONE_BYTE;
        eventData[X4_2] = XY_NONE_BYTE;
        eventData[Y4_1] = XY_NONE_BYTE;
        eventData[Y4_2] = XY_NONE_BYTE;
        return eventData;
    }

}
