/*
 * Mode frame layout: event id at byte 0 and the mode value at byte 1.
 */
package com.zenvivik.ble.protocol.event.mode;

import com.zenvivik.ble.protocol.base.BaseIndex;

public class ModeEventIndex extends BaseIndex {
    public static final int MODE = 1;
}
