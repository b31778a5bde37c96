/*
 * Converts an InputMethodEvent to and from a 20-byte frame. serEvent starts from newData, which
 * tags byte 0 with EventId.INPUT_METHOD, then fills visibility, input type and line count through
 * the per-field ser helpers. deserEvent reads the same positions with the matching deser helpers.
 * Each ser/deser pair must use the same BleByteUtil call and flags, or values will not survive the
 * round trip.
 */
package com.zenvivik.ble.protocol.event.inputmethod;

import com.zenvivik.ble.protocol.EventId;
import com.zenvivik.ble.protocol.ProtocolConstant;
import com.zenvivik.ble.protocol.base.BaseIndex;
import com.zenvivik.ble.protocol.util.BleByteUtil;

public class InputMethodEventProtocol {

    /**
     * Wire values for visibility: serVisible writes 1 or 0.
     */
    private static final int INVISIBLE = 0;
    private static final int VISIBLE = 1;

    public static byte[] serEvent(InputMethodEvent inputMethodEvent) {
        byte[] dest = newData();
        dest[InputMethodEventIndex.VISIBLE] = serVisible(inputMethodEvent.isVisible());
        // Relies on intToBytes returning at least four bytes, since indexes 0 to 3 are copied.
        byte[] bytes = serInputType(inputMethodEvent.getInputType());
        dest[InputMethodEventIndex.INPUT_TYPE_1] = bytes[0];
        dest[InputMethodEventIndex.INPUT_TYPE_2] = bytes[1];
        dest[InputMethodEventIndex.INPUT_TYPE_3] = bytes[2];
        dest[InputMethodEventIndex.INPUT_TYPE_4] = bytes[3];
        dest[InputMethodEventIndex.LINES] = serLines(inputMethodEvent.getLines());
        return dest;
    }

    /**
     * Expects at least 7 bytes, and a shorter array throws ArrayIndexOutOfBoundsException. Byte 0
     * is not checked, so callers must route by event id first.
     */
    public static InputMethodEvent deserEvent(byte[] data) {

        boolean visible = deserVisible(data[InputMethodEventIndex.VISIBLE]);
        int inputType = deserInputType(new byte[]{data[InputMethodEventIndex.INPUT_TYPE_1],
                data[InputMethodEventIndex.INPUT_TYPE_2],
                data[InputMethodEventIndex.INPUT_TYPE_3],
                data[InputMethodEventIndex.INPUT_TYPE_4]});
        int lines = deserLines(data[InputMethodEventIndex.LINES]);

        InputMethodEvent inputMethodEvent = new InputMethodEvent(visible);
        inputMethodEvent.setInputType(inputType);
        inputMethodEvent.setLines(lines);
        return inputMethodEvent;
    }

    public static byte serVisible(boolean visible) {
        return BleByteUtil.intToByte(visible ? VISIBLE : INVISIBLE, false);
    }

    /**
     * Only a byte equal to 1 counts as visible; 0, 2 or any other value reads as hidden.
     */
    public static boolean deserVisible(byte visible) {
        return BleByteUtil.byteToInt(visible, false) == VISIBLE;
    }

    public static byte[] serInputType(int inputType) {
        return BleByteUtil.intToBytes(inputType);
    }

    public static int deserInputType(byte[] data) {
        return BleByteUtil.bytesToInt(data);
    }

    /**
     * The line count gets a single byte, so it must fit in one byte.
     */
    public static byte serLines(int lines) {
        return BleByteUtil.intToByte(lines, false);
    }

    public static int deserLines(byte lines) {
        return BleByteUtil.byteToInt(lines, false);
    }

    public static byte[] newData() {
        byte[] data = new byte[ProtocolConstant.MAX_BYTE_SIZE];
        data[BaseIndex.EVENT_ID] = EventId.INPUT_METHOD;
        return data;
    }
}
