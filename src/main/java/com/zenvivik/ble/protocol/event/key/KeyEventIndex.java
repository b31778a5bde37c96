/*
 * Key frame layout: event id at 0, frame id at 1, action at 2, and a two-byte key code at 3 and 4.
 */
package com.zenvivik.ble.protocol.event.key;

import com.zenvivik.ble.protocol.base.BaseIndex;

public class KeyEventIndex extends BaseIndex {
    public final static int FRAME_ID = 1;
    public static final int ACTION = 2;
    public static final int KEYCODE_1 = 3;
    public static final int KEYCODE_2 = 4;
}
