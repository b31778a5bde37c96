/*
 * Packs an Android KeyEvent's action and key code into a 20-byte frame tagged EventId.KEY, and
 * rebuilds a KeyEvent from such a frame. Other KeyEvent fields, such as meta state and event
 * times, are not carried.
 */
package com.zenvivik.ble.protocol.event.key;

import android.view.KeyEvent;

import com.zenvivik.ble.protocol.EventId;
import com.zenvivik.ble.protocol.ProtocolConstant;
import com.zenvivik.ble.protocol.util.BleByteUtil;

public class KeyEventProtocol {

    public static byte[] serEvent(KeyEvent keyEvent) {
        byte[] data = newData();
        data[KeyEventIndex.ACTION] = serAction(keyEvent.getAction());
        byte[] keycodes = serKeyCode(keyEvent.getKeyCode());
        data[KeyEventIndex.KEYCODE_1] = keycodes[0];
        data[KeyEventIndex.KEYCODE_2] = keycodes[1];
        return data;
    }

    /**
     * Needs at least 5 bytes. The result is a fresh KeyEvent built only from the action and key
     * code.
     */
    public static KeyEvent derEvent(byte[] data) {
        int action = deserAction(data[KeyEventIndex.ACTION]);
        int keyCode = deserKeyCode(new byte[]{data[KeyEventIndex.KEYCODE_1],data[KeyEventIndex.KEYCODE_2]});
        return new KeyEvent(action,keyCode);
    }

    /**
     * The key code gets two bytes, so only codes that fit in two bytes round-trip through
     * deserKeyCode.
     */
    public static byte[] serKeyCode(int keyCode) {
        return BleByteUtil.intToBytes2(keyCode, false);
    }

    public static int deserKeyCode(byte[] bytes) {
        return BleByteUtil.bytes2ToInt(bytes,false);
    }

    public static byte serAction(int action) {
        return BleByteUtil.intToByte(action, false);
    }

    public static int deserAction(byte action){
        return BleByteUtil.byteToInt(action,false);
    }
    public static byte[] newData() {
        byte[] data = new byte[ProtocolConstant.MAX_BYTE_SIZE];
        data[KeyEventIndex.EVENT_ID] = EventId.KEY;
        // The frame id is always written as 0 here.
        data[KeyEventIndex.FRAME_ID] = 0;
        return data;
    }
}
