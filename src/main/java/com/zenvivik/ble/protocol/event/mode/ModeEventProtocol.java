/*
 * Writes a mode number into byte 1 of a 20-byte frame tagged EventId.MODE and reads it back into a
 * ModeEvent. The ModeEvent overload just delegates to the int one.
 */
package com.zenvivik.ble.protocol.event.mode;

import com.zenvivik.ble.protocol.EventId;
import com.zenvivik.ble.protocol.ProtocolConstant;
import com.zenvivik.ble.protocol.util.BleByteUtil;

public class ModeEventProtocol {
    public static byte[] serEvent(ModeEvent modeEvent) {
        return serEvent(modeEvent.getMode());
    }

    public static byte[] serEvent(int mode) {
        byte[] data = newData();
        data[ModeEventIndex.MODE] = BleByteUtil.intToByte(mode, false);
        return data;
    }

    /**
     * Reads only byte 1, so the array needs at least 2 bytes, and byte 0 is not checked.
     */
    public static ModeEvent deserEvent(byte[] data) {
        int mode = BleByteUtil.byteToInt(data[ModeEventIndex.MODE], false);
        return new ModeEvent(mode);
    }

    public static byte[] newData() {
        byte[] data = new byte[ProtocolConstant.MAX_BYTE_SIZE];
        data[ModeEventIndex.EVENT_ID] = EventId.MODE;
        return data;
    }
}
