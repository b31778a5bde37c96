/*
 * Encodes mouse movement into a 20-byte frame tagged EventId.MOUSE and decodes it again. The
 * encoder scales the distances by distanceScale before packing them into two bytes each, and
 * stores the scale itself at byte 7. The decoder reads that byte and applies the inverse scaling,
 * so both sides must use the same signed flags and scale rules. Integer division makes some
 * scalings lossy.
 */
package com.zenvivik.ble.protocol.event.mouse;

import com.zenvivik.ble.protocol.EventId;
import com.zenvivik.ble.protocol.ProtocolConstant;
import com.zenvivik.ble.protocol.util.BleByteUtil;

public class MouseEventProtocol {

    public static byte[] serEvent(MouseEvent mouseEvent) {
        return serEvent(mouseEvent.getDistanceX(), mouseEvent.getDistanceY(), mouseEvent.getAction(), mouseEvent.getDistanceScale());
    }
    /**
     * Distances are scaled first, so the scaled value, not the raw one, is what must fit in two
     * bytes; for example, x 30 with scale 4 is sent as 120.
     */
    public static byte[] serEvent(int distanceX, int distanceY, int action, int distanceScale) {
        byte[] data = newData();
        /**
         * distanceXByte 和 distanceYByte可以为负数
         */
        int[] result = serDistanceScale(distanceX,distanceY,distanceScale);

        byte[] distanceXBytes = BleByteUtil.intToBytes2(result[0], true);
        byte[] distanceYBytes = BleByteUtil.intToBytes2(result[1], true);
        data[MouseEventIndex.ACTION] = BleByteUtil.intToByte(action, false);
        data[MouseEventIndex.DISTANCE_X_1] = distanceXBytes[0];
        data[MouseEventIndex.DISTANCE_X_2] = distanceXBytes[1];
        data[MouseEventIndex.DISTANCE_Y_1] = distanceYBytes[0];
        data[MouseEventIndex.DISTANCE_Y_2] = distanceYBytes[1];
        // Stored with the same signed flag the decoder reads it with, since a negative scale
        // selects division rather than multiplication.
        data[MouseEventIndex.DISTANCE_SCALE] = BleByteUtil.intToByte(distanceScale, true);
        return data;
    }

    /**
     * 为了放大手指的移动，又忽略手指很大面积移动
     */
    private static int[] serDistanceScale(int distanceX,int distanceY, int distanceScale) {
        // Scale 0 leaves the distances unchanged. A positive scale multiplies, so 5 with scale 3
        // gives 15. A negative scale divides by its magnitude, truncating toward zero, so 30 with
        // -4 gives 7 and -30 gives -7.
        int temp = Math.abs(distanceScale);
        if (distanceScale > 0) {
            distanceX *= temp;
            distanceY *= temp;
        } else if (distanceScale < 0) {
            distanceX /= temp;
            distanceY /= temp;
        }
        return new int[]{distanceX, distanceY};
    }

    public static MouseEvent deserEvent(byte[] data) {
        int distanceX = BleByteUtil.bytes2ToInt(new byte[]{data[MouseEventIndex.DISTANCE_X_1], data[MouseEventIndex.DISTANCE_X_2]}, true);
        int distanceY = BleByteUtil.bytes2ToInt(new byte[]{data[MouseEventIndex.DISTANCE_Y_1], data[MouseEventIndex.DISTANCE_Y_2]}, true);
        int distanceScale = BleByteUtil.byteToInt(data[MouseEventIndex.DISTANCE_SCALE], true);
        int[] result = derDistanceScale(distanceX,distanceY,distanceScale);
        int action = BleByteUtil.byteToInt(data[MouseEventIndex.ACTION], false);
        // The decoded event is built without the scale, so its distanceScale is 0 and its
        // distances are already unscaled.
        return new MouseEvent(result[0], result[1], action);
    }

    /**
     * 为了放大手指的移动，又忽略手指很大面积移动
     */
    private static int[] derDistanceScale(int distanceX,int distanceY, int distanceScale) {
        // Inverse of serDistanceScale: a positive scale divides and a negative one multiplies. A
        // positive scale round-trips exactly, as 15 divided by 3 returns 5. A negative scale loses
        // precision: 30 sent with -4 arrives as 7 and comes back as 28.
        int temp = Math.abs(distanceScale);
        if (distanceScale > 0) {
            distanceX /= temp;
            distanceY /= temp;
        } else if (distanceScale < 0) {
            distanceX *= temp;
            distanceY*= temp;
        }
        return new int[]{distanceX, distanceY};
    }
    public static byte[] newData() {
        byte[] data = new byte[ProtocolConstant.MAX_BYTE_SIZE];
        data[MouseEventIndex.EVENT_ID] = EventId.MOUSE;
        data[MouseEventIndex.FRAME_ID] = 0;
        data[MouseEventIndex.DISTANCE_X_1] = 0;
        data[MouseEventIndex.DISTANCE_X_2] = 0;
        data[MouseEventIndex.DISTANCE_Y_1] = 0;
        data[MouseEventIndex.DISTANCE_Y_2] = 0;
        // Defaults to hover with no scaling, and serEvent overwrites both bytes.
        data[MouseEventIndex.ACTION] = MouseEvent.ACTION_HOVER;
        data[MouseEventIndex.DISTANCE_SCALE] = MouseEvent.DISTANCE_NONE;
        return data;
    }
}
