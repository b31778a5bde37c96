/*
 * Byte layout of an input-method frame: event id at 0, visibility at 1, a four-byte input type at
 * 2 to 5, and the line count at 6.
 */
package com.zenvivik.ble.protocol.event.inputmethod;

import com.zenvivik.ble.protocol.base.BasePackageIndex;

public class InputMethodEventIndex extends BasePackageIndex {
    public static final int VISIBLE = 1;
    public static final int INPUT_TYPE_1 = 2;
    public static final int INPUT_TYPE_2 = 3;
    public static final int INPUT_TYPE_3 = 4;
    public static final int INPUT_TYPE_4 = 5;
    public static final int LINES = 6;
}
